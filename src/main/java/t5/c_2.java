package t5;

import java.util.ArrayList;
import java.util.List;

// A named queue of tasks on a task runner.
public final class c_2 {
    public final d_2 a;
    public final String b;
    public final List<a_2> e = new ArrayList<>();
    public boolean f;

    public c_2(d_2 runner, String name) {
        this.a = runner;
        this.b = name;
    }

    // Queues task to run after delayNs nanoseconds.
    public void d(a_2 task, long delayNs) {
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
