package okhttp3.internal.concurrent;

// A task of the background task runner: a names it, c is the queue it belongs to, and a() runs it
// once, returning the delay in nanoseconds before it should run again, or -1 when it is done.
public abstract class Task {
    public final String a;
    public TaskQueue c;
    // Time (System.nanoTime) at which it is due.
    public long d;

    public Task(String name) {
        this.a = name;
    }

    public abstract long a();

    @Override
    public String toString() {
        return a;
    }
}
