package app.map.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The maplibre_gl Flutter plugin. */
public class MapLibreMapsPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
