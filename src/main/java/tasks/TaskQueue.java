/*
 * Shares one executor for background work across the process through INSTANCE.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared background task runner (one daemon thread pool). */
public final class TaskQueue {
    public static final TaskQueue INSTANCE = new TaskQueue();

    /**
     * Cached pool: threads are made on demand and idle ones reused. As daemons they don't keep the
     * JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new threads.NamedThreadFactory("TaskRunner", true));

    private TaskQueue() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
