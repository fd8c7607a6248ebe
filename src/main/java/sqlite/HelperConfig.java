/*
 * Holds the settings for one database and makes its DbOpenHelper lazily, on the first helper() or
 * getDatabase() call, through a Kotlin Lazy whose initializer is TaskRunner kind 11.
 */
package sqlite;

import android.content.Context;

import app.support.TaskRunner;

import dbcallback.DbCallback;

import kotlin.Lazy;
import kotlin.LazyKt;

import sqlitehelper.OpenHelper;

/** Framework open helper settings; the helper itself is made lazily (app.support.TaskRunner kind 11). */
public final class HelperConfig implements OpenHelper {
    public final Context context;
    public final String name;
    public final DbCallback callback;
    public final boolean useNoBackupDirectory;
    public final boolean allowDataLoss;
    public boolean writeAheadLogging;
    /**
     * LazyKt.lazy is synchronized by default, so concurrent first calls still build one helper.
     */
    private final Lazy helper = LazyKt.lazy(new TaskRunner(11, this));

    public HelperConfig(Context context, String name, DbCallback callback, boolean useNoBackupDirectory, boolean allowDataLoss) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLoss = allowDataLoss;
    }

    public DbOpenHelper helper() {
        return (DbOpenHelper) helper.getValue();
    }

    @Override
    public androidx.sqlite.db.framework.FrameworkSQLiteDatabase getDatabase() {
        return helper().getDatabase();
    }

    @Override
    public void close() {
        // Without this check, closing before any use would create a helper just to close it.
        if (helper.isInitialized()) {
            helper().close();
        }
    }
}
