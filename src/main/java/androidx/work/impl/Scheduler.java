package androidx.work.impl;

// A backend that runs work specs.
public interface Scheduler {
    // Takes the enqueued work.
    void schedule(java.util.List<androidx.work.impl.model.WorkSpec> specs);

    // Drops any pending run of the work spec with this id.
    void cancel(String workSpecId);
}
