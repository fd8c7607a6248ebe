package app.map.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The maplibre_gl Flutter plugin. */
public class MapLibreMapsPlugin implements FlutterPlugin {
    /** The context and attached flag (value) of the global host API and its download events. */
    public MapPluginContext global;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        global = new MapPluginContext(binding.getApplicationContext());
        global.value = true;
        GlobalHostApi.setUp(binding.getBinaryMessenger(), global);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        global.value = false;
        GlobalHostApi.setUp(binding.getBinaryMessenger(), null);
    }
}
