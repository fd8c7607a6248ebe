/*
 * Wraps a Flutter MethodChannel.Result so replies can come from any thread: success, error and
 * notImplemented each post their work to one Handler on the main looper, where the wrapped result
 * is answered.
 */
package files;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

// The file picker's result wrapper: answers result on the main thread (success through task.TaskRunner 13).
public final class MethodResultWrapper implements MethodChannel.Result {
    public final MethodChannel.Result result;
    /**
     * Bound to the main looper whatever thread builds the wrapper, so every posted reply runs on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MethodResultWrapper(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        handler.post(new task.TaskRunner(13, this, value));
    }

    @Override
    public void error(String code, String message, Object details) {
        handler.post(() -> result.error(code, message, details));
    }

    @Override
    public void notImplemented() {
        handler.post(result::notImplemented);
    }
}
