package app.map.bridge;

/** Holds the wrapper of an open framework database (kind 22), so one wrapper is reused. */
public final class RefHolder {
    public final int kind;
    public u0.c_2 db;

    public RefHolder(int kind) {
        this.kind = kind;
    }
}
