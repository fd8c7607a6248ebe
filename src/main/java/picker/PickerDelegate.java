package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import app.support.DelegateSaver;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/** file_picker delegate state for a save request: asks for the document, writes to it (DelegateSaver 4), reports. */
public final class PickerDelegate implements PluginRegistry.ActivityResultListener {
    public static final int SAVE_FILE_CODE = (FilePickerPlugin.class.hashCode() + 83) & 0xffff;
    public Context context;
    public byte[] bytes;
    public String fileName;
    public String fileType;
    /** The pending Dart call; answered once. */
    public MethodChannel.Result result;

    public PickerDelegate(Context context) {
        this.context = context;
    }

    /** Asks for a new document titled fileName; the bytes go to it when the user has chosen it. */
    public void saveFile(String fileName, String type, byte[] bytes, MethodChannel.Result result) {
        this.result = result;
        this.fileName = fileName;
        this.bytes = bytes;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (fileName != null && !fileName.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
        }
        // As the plugin: the Dart file type only tells a directory; the document's own type is the request's.
        fileType = type != null && type.equals("dir") ? "*/*" : mimeType(fileName, bytes);
        intent.setType(fileType);
        ((Activity) context).startActivityForResult(intent, SAVE_FILE_CODE);
    }

    /** The MIME type of the name's extension, else the one the bytes start with, else any. */
    private static String mimeType(String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String found = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (found == null && bytes != null) {
            try {
                found = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                found = null;
            }
        }
        return found == null ? "*/*" : found;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SAVE_FILE_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new DelegateSaver(this, data.getData(), null, 4));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onSaved(null);
        }
        return true;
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
