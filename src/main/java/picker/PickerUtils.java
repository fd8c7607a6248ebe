package picker;

import android.content.Context;
import android.net.Uri;

/** file_picker file helpers. */
public final class PickerUtils {
    private PickerUtils() {
    }

    /** The Uri a saved file is reported under: the written Uri itself. */
    public static Uri resolveSaved(Context context, Uri uri, String fileName, String fileType) {
        return uri;
    }
}
