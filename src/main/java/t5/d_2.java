package t5;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The background task runner: worker runnables (androidx.lifecycle.w_2 kind 3) take due tasks
 * with b() and hand them back with a(runner, task, delay, completedNormally). g counts worker
 * passes, b is the logger.
 */
public final class d_2 {
    public int g;
    public final Logger b;
    final List<a_2> ready = new ArrayList<>();

    public d_2(Logger logger) {
        this.b = logger;
    }

    public d_2() {
        this(Logger.getLogger(d_2.class.getName()));
    }

    // Removes and returns the earliest task once it is due, waiting for it (the caller holds this
    // runner's lock); null when no task is queued or the wait is interrupted.
    public a_2 b() {
        while (true) {
            a_2 best = null;
            for (a_2 task : ready) {
                if (best == null || task.d - best.d < 0) {
                    best = task;
                }
            }
            if (best == null) {
                return null;
            }
            long waitNs = best.d - System.nanoTime();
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
    public static void a(d_2 runner, a_2 task, long delayNs, boolean completedNormally) {
        c_2 queue = task.c;
        if (queue != null && !completedNormally) {
            queue.e.remove(task);
        }
        if (delayNs != -1L && completedNormally && queue != null && !queue.f) {
            task.d = System.nanoTime() + delayNs;
            runner.ready.add(task);
        } else if (queue != null) {
            queue.e.remove(task);
        }
    }
}
