package prefs;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The shared_preferences Flutter plugin. */
public class SharedPreferencesPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
