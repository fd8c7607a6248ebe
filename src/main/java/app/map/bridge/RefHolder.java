package app.map.bridge;

/** Holds the wrapper of an open framework database (kind 22), so one wrapper is reused. */
public final class RefHolder {
    public final int kind;
    public androidx.sqlite.db.framework.FrameworkSQLiteDatabase db;

    public RefHolder(int kind) {
        this.kind = kind;
    }
}
