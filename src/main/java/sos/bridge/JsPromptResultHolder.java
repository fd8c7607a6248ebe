package sos.bridge;

/** Outcome of a call to Dart (webview_flutter_android ResultCompat): a value, or the error when failed. */
public final class JsPromptResultHolder {
    public final boolean failed;
    public final Throwable error;
    public final Object value;

    private JsPromptResultHolder(boolean failed, Throwable error, Object value) {
        this.failed = failed;
        this.error = error;
        this.value = value;
    }

    public static JsPromptResultHolder success(Object value) {
        return new JsPromptResultHolder(false, null, value);
    }

    public static JsPromptResultHolder failure(Throwable error) {
        return new JsPromptResultHolder(true, error, null);
    }
}
