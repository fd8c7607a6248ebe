package u5;

// The writing side over a sink of an environment.
public final class e_2 implements g6.r_2 {
    public final i3.a_2 environment;
    public final Object sink;

    public e_2(i3.a_2 environment, Object sink) {
        this.environment = environment;
        this.sink = sink;
    }
}
