package androidx.work.impl.model;

// Id of one generation of a work spec: a = spec id, b = generation.
public final class WorkGenerationalId {
    public final String a;
    public final int b;

    public WorkGenerationalId(String id, int generation) {
        this.a = id;
        this.b = generation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorkGenerationalId && ((WorkGenerationalId) o).a.equals(a) && ((WorkGenerationalId) o).b == b;
    }

    @Override
    public int hashCode() {
        return a.hashCode() * 31 + b;
    }

    @Override
    public String toString() {
        return "WorkGenerationalId(workSpecId=" + a + ", generation=" + b + ")";
    }
}
