/*
 * Runs Flutter loader start-up in two steps on a thread handoff. Mode 0 blocks until the loader's
 * initFuture completes, then posts a mode-1 copy of itself to the main looper. Any other mode
 * finishes initialization with the application context and then posts the callback on the given
 * handler. Because of the blocking get, mode 0 must run off the main thread.
 */
package quavinix;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.loader.FlutterLoader;

import task.TaskRunner;

public final class QuaviNixTask implements Runnable {
    /**
     * 0 selects the waiting step; any other value selects the completion step.
     */
    public final int mode;
    public final FlutterLoader loader;
    public final Context context;
    public final Handler handler;
    public final TaskRunner callback;

    public QuaviNixTask(FlutterLoader loader, Context context, Handler handler, TaskRunner callback, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Wait for initialization, then finish it on the main looper
                FlutterLoader loader = this.loader;
                try {
                    // Blocks until background initialization ends. A failure is logged and
                    // rethrown, so the completion step and the callback never run.
                    loader.initFuture.get();
                } catch (Exception exception) {
                    Log.e("FlutterLoader", "Flutter initialization failed.", exception);
                    throw new RuntimeException(exception);
                }
                Looper mainLooper = Looper.getMainLooper();
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(mainLooper) : new Handler(mainLooper))
                        .post(new QuaviNixTask(loader, this.context, this.handler, this.callback, 1));
                return;
            }
            default:
                this.loader.completeInitialization(this.context.getApplicationContext(), null);
                // The callback is posted only after completeInitialization returns, so it runs
                // against a fully initialized loader.
                this.handler.post(this.callback);
                return;
        }
    }
}
