// Stand-in for androidx.work.Worker (WorkManager, not on Maven Central): a synchronous worker whose doWork() gives its result.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context appContext;
    private volatile boolean stopped;

    public Worker(Context context) {
        this.appContext = context;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** The work; returns the worker's result object. */
    public abstract Object doWork();

    public final boolean isStopped() {
        return stopped;
    }

    public void onStopped() {
    }

    public final void stop() {
        stopped = true;
        onStopped();
    }
}
