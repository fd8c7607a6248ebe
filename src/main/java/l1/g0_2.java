package l1;

// Builder of a periodic work request.
public final class g0_2 extends l0_2 {
    public g0_2(Class workerClass) {
        super(workerClass);
    }

    @Override
    public Object a() {
        return new h0_2(c, d);
    }
}
