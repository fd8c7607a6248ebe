package callback;

import android.util.Log;

import dev.fluttercommunity.workmanager.BackgroundWorker;

// Worker callback; kind 9 = the worker's watchdog: Dart did not finish in time, so the worker
// stops its engine and fails (app.support.TaskRunner 9).
public final class WorkerCallback implements Runnable {
    public final int kind;
    public final BackgroundWorker worker;

    public WorkerCallback(int kind, BackgroundWorker worker) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public void run() {
        Log.w("BackgroundWorker", "Dart task timed out");
        new app.support.TaskRunner(kind, worker).invoke();
    }
}
