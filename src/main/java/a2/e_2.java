package a2;

import java.util.concurrent.Executors;

// WorkManager's task executor: f is the serial background executor, i_2 the main-thread executor.
public final class e_2 {
    public final l0.c0_2 f;
    public final u.a_2 i_2;
    // The workers' dispatcher: each waits for its worker's result on a thread of its own.
    public final kotlinx.coroutines.CoroutineDispatcher g;

    public e_2() {
        this.f = new l0.c0_2(Executors.newFixedThreadPool(2, r -> {
            Thread thread = new Thread(r, "WM.task");
            thread.setDaemon(true);
            return thread;
        }));
        this.i_2 = new u.a_2();
        this.g = kotlinx.coroutines.ExecutorsKt.from(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "WM.worker");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public void executeOnTaskThread(Runnable runnable) {
        f.execute(runnable);
    }
}
