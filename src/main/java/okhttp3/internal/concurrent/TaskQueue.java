/*
 * Gives tasks a named home on a task runner. schedule stamps a task with its due time, records it
 * once in futureTasks, and hands it to the runner's ready list, waking any waiting workers.
 */
package okhttp3.internal.concurrent;

import java.util.ArrayList;
import java.util.List;

// A named queue of tasks on a task runner.
public final class TaskQueue {
    public final TaskRunner taskRunner;
    public final String name;
    public final List<Task> futureTasks = new ArrayList<>();
    public boolean shutdown;

    public TaskQueue(TaskRunner runner, String name) {
        this.taskRunner = runner;
        this.name = name;
    }

    // Queues task to run after delayNs nanoseconds.
    public void schedule(Task task, long delayNs) {
        // The runner's monitor guards its ready list and is the monitor its workers wait on, so
        // notifyAll is only legal while holding it.
        synchronized (taskRunner) {
            task.queue = this;
            task.nextExecuteNanoTime = System.nanoTime() + delayNs;
            if (!futureTasks.contains(task)) {
                futureTasks.add(task);
            }
            taskRunner.ready.add(task);
            taskRunner.notifyAll();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
