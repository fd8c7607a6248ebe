package m1;

// Start/stop token of one run of work: a is the work's generational id.
public final class k_2 {
    public final t1.j_2 a;

    public k_2(t1.j_2 id) {
        this.a = id;
    }
}
