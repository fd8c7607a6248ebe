package okhttp3.internal.concurrent;

// A named task of the background task runner, in the queue it belongs to. runOnce() runs it
// once, returning the delay in nanoseconds before it should run again, or -1 when it is done.
public abstract class Task {
    public final String name;
    public TaskQueue queue;
    // Time (System.nanoTime) at which it is due.
    public long nextExecuteNanoTime;

    public Task(String name) {
        this.name = name;
    }

    public abstract long runOnce();

    @Override
    public String toString() {
        return name;
    }
}
