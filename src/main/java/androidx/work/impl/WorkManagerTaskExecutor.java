package androidx.work.impl;

import java.util.concurrent.Executors;

// WorkManager's task executor: a serial background executor and a main-thread executor.
public final class WorkManagerTaskExecutor {
    public final androidx.work.impl.utils.SerialExecutorImpl backgroundExecutor;
    public final mainthread.MainThreadExecutor mainThreadExecutor;
    // The workers' dispatcher: each waits for its worker's result on a thread of its own.
    public final kotlinx.coroutines.CoroutineDispatcher taskDispatcher;

    public WorkManagerTaskExecutor() {
        this.backgroundExecutor = new androidx.work.impl.utils.SerialExecutorImpl(Executors.newFixedThreadPool(2, r -> {
            Thread thread = new Thread(r, "WM.task");
            thread.setDaemon(true);
            return thread;
        }));
        this.mainThreadExecutor = new mainthread.MainThreadExecutor();
        this.taskDispatcher = kotlinx.coroutines.ExecutorsKt.from(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "WM.worker");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public void executeOnTaskThread(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }
}
