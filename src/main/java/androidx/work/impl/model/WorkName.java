/*
 * One row linking a unique-work name to a work spec id; several specs can share a name.
 */
package androidx.work.impl.model;

// WorkManager WorkName row.
public final class WorkName {
    public final String name;
    public final String workSpecId;

    public WorkName(String name, String workSpecId) {
        this.name = name;
        this.workSpecId = workSpecId;
    }
}
