package dbcallback;

/** Open-helper callback: schema creation and upgrades at a version. */
public abstract class DbCallback {
    public final int version;

    protected DbCallback(int version) {
        this.version = version;
    }

    public void onConfigure(u0.c_2 db) {
    }

    public abstract void onCreate(u0.c_2 db);

    public abstract void onUpgrade(u0.c_2 db, int oldVersion, int newVersion);

    public void onDowngrade(u0.c_2 db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException(
                "Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(u0.c_2 db) {
    }
}
