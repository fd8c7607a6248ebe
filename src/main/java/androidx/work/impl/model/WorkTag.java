/*
 * One row linking a tag to a work spec id; a spec can have many tags.
 */
package androidx.work.impl.model;

// WorkManager WorkTag row.
public final class WorkTag {
    public final String tag;
    public final String workSpecId;

    public WorkTag(String tag, String workSpecId) {
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
