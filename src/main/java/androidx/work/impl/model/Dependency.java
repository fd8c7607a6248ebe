/*
 * One row pairing a work spec id with one prerequisite id; the pair is the table's primary key.
 */
package androidx.work.impl.model;

// WorkManager Dependency row.
public final class Dependency {
    public final String workSpecId;
    public final String prerequisiteId;

    public Dependency(String workSpecId, String prerequisiteId) {
        this.workSpecId = workSpecId;
        this.prerequisiteId = prerequisiteId;
    }
}
