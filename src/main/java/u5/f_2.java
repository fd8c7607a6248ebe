package u5;

// The reading side over a source of an environment; limit -1 = unbounded.
public final class f_2 implements g6.t {
    public final i3.a_2 environment;
    public final Object source;
    public final long limit;
    public final boolean open;

    public f_2(i3.a_2 environment, Object source, long limit, boolean open) {
        this.environment = environment;
        this.source = source;
        this.limit = limit;
        this.open = open;
    }
}
