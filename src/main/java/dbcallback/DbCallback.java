/*
 * Subclasses must supply onCreate and onUpgrade. onConfigure and onOpen default to doing nothing,
 * and onDowngrade fails by default. version is the schema version given by the subclass.
 */
package dbcallback;

/** Open-helper callback: schema creation and upgrades at a version. */
public abstract class DbCallback {
    public final int version;

    protected DbCallback(int version) {
        this.version = version;
    }

    public void onConfigure(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db) {
    }

    public abstract void onCreate(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db);

    public abstract void onUpgrade(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Override this to allow moving to a lower version; with old 3 and new 2 the default throws
     * "Can't downgrade database from version 3 to 2".
     */
    public void onDowngrade(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException(
                "Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db) {
    }
}
