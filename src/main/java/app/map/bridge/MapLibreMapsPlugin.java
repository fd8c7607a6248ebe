package app.map.bridge;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.List;

/** The maplibre_gl Flutter plugin: sets up its global host API and registers the factory of its map views. */
public class MapLibreMapsPlugin implements FlutterPlugin {
    /** The context and attached flag (value) of the global host API and its download events. */
    public MapPluginContext global;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        global = new MapPluginContext(binding.getApplicationContext());
        global.value = true;
        GlobalHostApi.setUp(binding.getBinaryMessenger(), global);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        binding.getPlatformViewRegistry().registerViewFactory("plugins.flutter.io/maplibre_gl", new PlatformViewFactory(MapHostApiSetup.getCodec()) {
            /** args: PgCreationParams [styleString, options (which carry the style too), ...]. */
            @Override
            public PlatformView create(Context context, int id, Object args) {
                return new MapLibreMapController(id, context, messenger, (ImageSourceRequest) ((List<?>) args).get(1));
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        global.value = false;
        GlobalHostApi.setUp(binding.getBinaryMessenger(), null);
    }
}
