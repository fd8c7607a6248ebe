package androidx.work.impl;

// A backend that runs work specs.
public interface Scheduler {
    // Takes the enqueued work.
    void schedule(java.util.List<t1.q> specs);

    // Drops any pending run of the work spec with this id.
    void cancel(String workSpecId);
}
