/*
 * Posts each task to a Handler, the main looper's by default, so tasks run later, in posting
 * order, on that handler's thread and never inline.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

// Runs tasks on the main thread.
public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor() {
        this(new Handler(Looper.getMainLooper()));
    }

    public MainThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
