package executor;

import android.os.Handler;

import androidx.lifecycle.OneShotRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import task.TaskRunner;

/**
 * Two roles. Time limiter: delegate is the work launcher; track(token) stops the token's
 * work (TaskRunner kind 10) when it runs past timeoutMs. Watchdog: pendingRunnable runs action
 * once; started marks that it was posted.
 */
public final class TaskExecutor {
    public Object delegate;
    public final Handler handler;
    public final long timeoutMs;
    public final Object started = new AtomicBoolean(false);
    public final Object pendingRunnable;
    private final Map<Object, Runnable> tracked = new HashMap<>();

    public TaskExecutor(WorkLauncher launcher, Handler handler, long timeoutMs) {
        this.delegate = launcher;
        this.handler = handler;
        this.timeoutMs = timeoutMs;
        this.pendingRunnable = null;
    }

    public TaskExecutor(Handler handler, Runnable action) {
        this.handler = handler;
        this.timeoutMs = 0L;
        this.pendingRunnable = new OneShotRunnable(action);
    }

    public void track(androidx.work.impl.StartStopToken token) {
        Runnable stop = new TaskRunner(10, this, token);
        synchronized (tracked) {
            tracked.put(token, stop);
        }
        handler.postDelayed(stop, timeoutMs);
    }

    public void cancel(androidx.work.impl.StartStopToken token) {
        Runnable stop;
        synchronized (tracked) {
            stop = tracked.remove(token);
        }
        if (stop != null) {
            handler.removeCallbacks(stop);
        }
    }

    // Withdraws the watchdog if it was posted.
    public void stop() {
        if (pendingRunnable != null && ((AtomicBoolean) started).compareAndSet(true, false)) {
            handler.removeCallbacks((Runnable) pendingRunnable);
        }
    }
}
