package picker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The file_picker Flutter plugin. */
public class FilePickerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
