/*
 * One row per work spec id, holding a progress Data; a later write replaces it.
 */
package androidx.work.impl.model;

// WorkManager WorkProgress row.
public final class WorkProgress {
    public final String workSpecId;
    public final androidx.work.Data progress;

    public WorkProgress(String workSpecId, androidx.work.Data progress) {
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
