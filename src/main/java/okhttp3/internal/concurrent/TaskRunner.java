package okhttp3.internal.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The background task runner: worker runnables (androidx.lifecycle.PostedTask kind 3) take due
 * tasks with awaitTaskToRun() and hand them back with afterRun(runner, task, delay,
 * completedNormally). runCallCount counts worker passes.
 */
public final class TaskRunner {
    public int runCallCount;
    public final Logger logger;
    final List<Task> ready = new ArrayList<>();

    public TaskRunner(Logger logger) {
        this.logger = logger;
    }

    public TaskRunner() {
        this(Logger.getLogger(TaskRunner.class.getName()));
    }

    // Removes and returns the earliest task once it is due, waiting for it (the caller holds this
    // runner's lock); null when no task is queued or the wait is interrupted.
    public Task awaitTaskToRun() {
        while (true) {
            Task best = null;
            for (Task task : ready) {
                if (best == null || task.nextExecuteNanoTime - best.nextExecuteNanoTime < 0) {
                    best = task;
                }
            }
            if (best == null) {
                return null;
            }
            long waitNs = best.nextExecuteNanoTime - System.nanoTime();
            if (waitNs <= 0) {
                ready.remove(best);
                return best;
            }
            try {
                wait(waitNs / 1_000_000L, (int) (waitNs % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    // Requeues task after delayNs when it asked to run again (delayNs != -1) and ran normally.
    public static void afterRun(TaskRunner runner, Task task, long delayNs, boolean completedNormally) {
        TaskQueue queue = task.queue;
        if (queue != null && !completedNormally) {
            queue.futureTasks.remove(task);
        }
        if (delayNs != -1L && completedNormally && queue != null && !queue.shutdown) {
            task.nextExecuteNanoTime = System.nanoTime() + delayNs;
            runner.ready.add(task);
        } else if (queue != null) {
            queue.futureTasks.remove(task);
        }
    }
}
