package androidx.work;

// A synchronous worker (the project's own, on the tree's ListenableWorker): doWork gives its result.
public abstract class Worker extends ListenableWorker {
    public abstract Object doWork();
}
