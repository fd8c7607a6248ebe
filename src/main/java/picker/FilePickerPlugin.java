/*
 * Answers the file_picker "save" call by mapping its fileType to a type string and passing the
 * name, type and bytes to a PickerDelegate bound to the current activity. The engine binding must
 * arrive before the activity, because the channel is built from its messenger when the activity
 * attaches. The delegate is also registered for activity results, which is how the save is
 * completed.
 */
package picker;

import files.MethodResultWrapper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The file_picker Flutter plugin: "save" on its method channel, answered through PickerDelegate. */
public class FilePickerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private FlutterPlugin.FlutterPluginBinding binding;
    private PickerDelegate delegate;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityBinding) {
        delegate = new PickerDelegate(activityBinding.getActivity());
        new MethodChannel(binding.getBinaryMessenger(), "miguelruivo.flutter.plugins.filepicker").setMethodCallHandler(this);
        activityBinding.addActivityResultListener(delegate);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("save")) {
            result.notImplemented();
            return;
        }
        String type = call.argument("fileType");
        type = type == null ? null : switch (type) {
            case "audio", "image", "video" -> type + "/*";
            case "media", "dir" -> type;
            case "any", "custom" -> "*/*";
            default -> null;
        };
        delegate.saveFile(call.argument("fileName"), type, call.argument("bytes"), new MethodResultWrapper(result));
    }
}
