/*
 * Connects a framework SQLiteOpenHelper to a DbCallback. Each lifecycle hook wraps the raw
 * SQLiteDatabase and forwards to the callback method of the same name. The wrapper lives in the
 * RefHolder, so the hooks and getDatabase share it while the same database object stays open, and
 * close clears it.
 */
package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.map.bridge.RefHolder;

import dbcallback.DbCallback;

/** The framework open helper behind HelperConfig; forwards to the callback with wrapped databases. */
public final class DbOpenHelper extends SQLiteOpenHelper {
    public final RefHolder holder;
    public final DbCallback callback;
    public final boolean allowDataLoss;

    public DbOpenHelper(Context context, String name, RefHolder holder, DbCallback callback, boolean allowDataLoss) {
        // No cursor factory is given. callback.version is the schema version the framework
        // compares with the file's to choose onCreate, onUpgrade or onDowngrade.
        super(context, name, null, callback.version);
        this.holder = holder;
        this.callback = callback;
        this.allowDataLoss = allowDataLoss;
    }

    /** The wrapper of db, made once per database. */
    public androidx.sqlite.db.framework.FrameworkSQLiteDatabase wrap(SQLiteDatabase db) {
        androidx.sqlite.db.framework.FrameworkSQLiteDatabase wrapped = holder.db;
        // Rewrapped when nothing is cached or the cache wraps another SQLiteDatabase object.
        if (wrapped == null || wrapped.db != db) {
            wrapped = new androidx.sqlite.db.framework.FrameworkSQLiteDatabase(db);
            holder.db = wrapped;
        }
        return wrapped;
    }

    public androidx.sqlite.db.framework.FrameworkSQLiteDatabase getDatabase() {
        return wrap(getWritableDatabase());
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        callback.onConfigure(wrap(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        callback.onOpen(wrap(db));
    }

    @Override
    public synchronized void close() {
        super.close();
        // Cleared after super.close so the holder no longer keeps the closed database's wrapper.
        holder.db = null;
    }
}
