package okhttp3.internal.concurrent;

import java.util.ArrayList;
import java.util.List;

// A named queue of tasks on a task runner.
public final class TaskQueue {
    public final TaskRunner a;
    public final String b;
    public final List<Task> e = new ArrayList<>();
    public boolean f;

    public TaskQueue(TaskRunner runner, String name) {
        this.a = runner;
        this.b = name;
    }

    // Queues task to run after delayNs nanoseconds.
    public void d(Task task, long delayNs) {
        synchronized (a) {
            task.c = this;
            task.d = System.nanoTime() + delayNs;
            if (!e.contains(task)) {
                e.add(task);
            }
            a.ready.add(task);
            a.notifyAll();
        }
    }

    @Override
    public String toString() {
        return b;
    }
}
