package t1;

// Id of one generation of a work spec: a = spec id, b = generation.
public final class j_2 {
    public final String a;
    public final int b;

    public j_2(String id, int generation) {
        this.a = id;
        this.b = generation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof j_2 && ((j_2) o).a.equals(a) && ((j_2) o).b == b;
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
