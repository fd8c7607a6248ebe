package picker;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

/** file_picker delegate state for a save request, and its result reporting. */
public final class PickerDelegate {
    public Context context;
    public byte[] bytes;
    public String fileName;
    public String fileType;
    /** The pending Dart call; answered once. */
    public MethodChannel.Result result;

    public PickerDelegate(Context context) {
        this.context = context;
    }

    public void onSaved(String path) {
        MethodChannel.Result pending = result;
        result = null;
        if (pending != null) {
            pending.success(path);
        }
    }

    public void onError(String code, String message) {
        MethodChannel.Result pending = result;
        result = null;
        if (pending != null) {
            pending.error(code, message, null);
        }
    }
}
