package sos.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The webview_flutter_android Flutter plugin. */
public class WebViewFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
