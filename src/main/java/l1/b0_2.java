package l1;

// Builder of a one-off work request.
public final class b0_2 extends l0_2 {
    public b0_2(Class workerClass) {
        super(workerClass);
    }

    @Override
    public Object a() {
        return new c0_2(c, d);
    }
}
