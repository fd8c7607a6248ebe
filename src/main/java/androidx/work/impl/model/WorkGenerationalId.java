/*
 * Value key for one generation of a work spec. equals and hashCode use both fields, so it works as
 * a map or set key. Example: ("a", 1) and ("a", 2) differ, and the hash is the id's hash times 31
 * plus the generation.
 */
package androidx.work.impl.model;

// Id of one generation of a work spec.
public final class WorkGenerationalId {
    public final String workSpecId;
    public final int generation;

    public WorkGenerationalId(String id, int generation) {
        this.workSpecId = id;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorkGenerationalId && ((WorkGenerationalId) o).workSpecId.equals(workSpecId) && ((WorkGenerationalId) o).generation == generation;
    }

    @Override
    public int hashCode() {
        return workSpecId.hashCode() * 31 + generation;
    }

    @Override
    public String toString() {
        return "WorkGenerationalId(workSpecId=" + workSpecId + ", generation=" + generation + ")";
    }
}
