package androidx.work;

// A synchronous worker: doWork gives its result.
public abstract class Worker extends ListenableWorker {
    public abstract Object doWork();
}
