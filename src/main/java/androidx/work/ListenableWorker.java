package androidx.work;

// A worker as WorkManager makes it: from its class name, with a context and WorkerParameters.
// startWork gives a future of its result (work.SuccessResult, RetryResult or FailureResult).
public abstract class ListenableWorker {
    public abstract com.google.common.util.concurrent.ListenableFuture startWork();

    public void onStopped() {
    }
}
