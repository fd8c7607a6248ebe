package androidx.work.impl.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import task.TaskRunner;

// Serial executor: runs its tasks one at a time, in order, on the backing executor. Each task is
// wrapped in TaskRunner kind 7, which calls release() when it ends.
public final class SerialExecutorImpl implements Executor, database.Releasable {
    private final Executor backing;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialExecutorImpl(Executor backing) {
        this.backing = backing;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (this) {
            tasks.add(new TaskRunner(7, command, this));
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            backing.execute(active);
        }
    }

    @Override
    public void release() {
        scheduleNext();
    }

    public synchronized boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }
}
