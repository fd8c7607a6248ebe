/*
 * The constructor moves the stored file first, then configures an open helper whose create
 * callback runs every SCHEMA statement. The work spec dao, the lazily built tracker and the
 * observer list all belong to this one instance. Multi-step writes go through runInTransaction,
 * and notifyChanged runs the registered observers on the caller's thread.
 */
package androidx.work.impl;

import android.content.Context;

import app.database.statements.SqlStatementFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * WorkManager's database: the SQLite file androidx.work.workdb in the no-backup folder (moved there
 * by AppUtils.migrateWorkDatabase), opened by the framework open helper (app.support.TaskRunner 11)
 * and read and written through the app's statements (SqlStatementFactory). x() is the work spec
 * dao, preferenceDao() the preference dao, queryBuilder() the invalidation tracker; every write
 * tells the observers.
 */
public class WorkDatabase {
    /**
     * IF NOT EXISTS lets these statements run again on a file that already has the tables. The
     * composite primary keys on WorkTag, WorkName, Dependency and SystemIdInfo make each pair
     * unique, and the OR IGNORE and OR REPLACE inserts of the row daos rely on that.
     */
    static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL PRIMARY KEY, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input` BLOB NOT NULL, `output` BLOB, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `last_enqueue_time` INTEGER NOT NULL, `period_count` INTEGER NOT NULL, `generation` INTEGER NOT NULL, `stop_reason` INTEGER NOT NULL, `required_network_type` TEXT NOT NULL, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`))",
        "CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`))",
        "CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`))",
        "CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL PRIMARY KEY, `progress` BLOB NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `generation` INTEGER NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`, `generation`))",
        "CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL PRIMARY KEY, `long_value` INTEGER)"};
    /**
     * One daemon thread, so queries submitted here run one at a time in submit order and never
     * keep the process alive.
     */
    public final Executor queryExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "work-db-query");
        thread.setDaemon(true);
        return thread;
    });
    public final sqlite.HelperConfig helper;
    /**
     * Copy-on-write, so notifyChanged can iterate while other threads add or remove observers,
     * without a ConcurrentModificationException.
     */
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    /**
     * Field initializers run before the constructor body, so helper is still null when this dao is
     * constructed.
     */
    private final model.WorkDao dao = new model.WorkDao(this);
    /**
     * Built on the first call to queryBuilder and reused afterwards.
     */
    private database.QueryBuilder tracker;

    public WorkDatabase(Context context) {
        // Runs before the helper is configured, so the file has already been moved when the helper
        // opens it.
        app.util.AppUtils.migrateWorkDatabase(context);
        helper = new sqlite.HelperConfig(context, "androidx.work.workdb", new dbcallback.DbCallback(1) {
            @Override
            public void onCreate(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db) {
                // Each statement is prepared and stepped once; none returns rows.
                for (String sql : SCHEMA) {
                    new SqlStatementFactory(db).prepare(sql).step();
                }
            }

            @Override
            public void onUpgrade(androidx.sqlite.db.framework.FrameworkSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }, true, false);
    }

    // A connection: the app's statements over the open database.
    public androidx.sqlite.SQLiteConnection connection() {
        // Each call opens a new connection object under the database name; no connection is shared
        // between callers.
        return new app.map.bridge.DelegatingHandler(helper).open("androidx.work.workdb");
    }

    // The work spec dao.
    public model.WorkDao workSpecDao() {
        return dao;
    }

    // The preference dao.
    public WorkDatabase preferenceDao() {
        // Returns the database itself, so the preference dao's write is insert() below.
        return this;
    }

    public void insert(model.TimestampEntry entry) {
        // Writes one Preference row from the entry through the work spec dao, using the preference
        // insert adapter. Because of its INSERT OR REPLACE, a second entry with the same key
        // overwrites the first.
        dao.run(13, new androidx.work.impl.model.PreferenceDao(), new androidx.work.impl.model.Preference(entry.key, entry.value));
    }

    // The invalidation tracker.
    public synchronized database.QueryBuilder queryBuilder() {
        // The null check runs under the method's lock, so concurrent first calls build only one
        // tracker.
        if (tracker == null) {
            tracker = new database.QueryBuilder(this);
        }
        return tracker;
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    // Tells every observer that the tables changed.
    public void notifyChanged() {
        // Observers run synchronously, in registration order; an exception from one stops the ones
        // after it.
        for (Runnable observer : observers) {
            observer.run();
        }
    }

    // Runs the body as one transaction on this database: callers see all or none.
    public <T> T runInTransaction(Callable<T> body) {
        androidx.sqlite.db.framework.FrameworkSQLiteDatabase db = helper.getDatabase();
        // setTransactionSuccessful is reached only after body returns, so endTransaction in
        // finally commits on success and rolls back when body throws.
        db.beginTransaction();
        try {
            T out = body.call();
            db.setTransactionSuccessful();
            return out;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from call() are wrapped, because this method declares none;
            // unchecked ones are rethrown as they are.
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
    }
}
