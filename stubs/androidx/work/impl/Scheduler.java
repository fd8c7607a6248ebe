// Stand-in for androidx.work.impl.Scheduler (work-runtime): a backend that runs work specs.
package androidx.work.impl;

public interface Scheduler {
    /** Drops any pending run of the work spec with this id. */
    void cancel(String workSpecId);
}
