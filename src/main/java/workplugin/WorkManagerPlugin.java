package workplugin;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import plugin.Plugin;

// The workmanager Flutter plugin: the worker it serves (worker) and, from p3.f_2, the dispatcher
// callback handle g.
public class WorkManagerPlugin extends p3.f_2 implements Plugin {
    public BackgroundWorker worker;

    public WorkManagerPlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
