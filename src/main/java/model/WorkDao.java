/*
 * Reads and writes WorkManager work specs. Writes go through run, which hands a DAO body to
 * PluginCallHandler on the connection, or through exec, which runs raw SQL. Both then call
 * notifyChanged so observers query again. Reads go through query, which maps each workspec row to
 * a WorkSpec and then loads its tags with one more query per spec. States are stored as
 * WorkInfo.State ordinals (0 enqueued, 1 running, 2 succeeded, 3 failed, 4 blocked, 5 cancelled),
 * and the SQL literals here depend on that order.
 */
package model;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;

import app.map.bridge.PluginCallHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Work spec queries and writes on a WorkDatabase (database): writes through the DAO bodies of
// PluginCallHandler (12-19), reads by SQL.
public final class WorkDao {
    /**
     * Column order must match the indexes 0 to 17 used in query's mapper; the trailing space lets
     * a WHERE clause be appended directly.
     */
    static final String COLUMNS = "SELECT id, worker_class_name, state, input, initial_delay, interval_duration, flex_duration, run_attempt_count, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, generation, required_network_type, requires_charging,"
            + " requires_device_idle, requires_battery_not_low, requires_storage_not_low FROM workspec ";
    public final WorkDatabase database;

    public WorkDao(WorkDatabase database) {
        this.database = database;
    }

    // Runs the DAO body of PluginCallHandler kind on a connection and tells the observers.
    public Object run(int kind, Object dao, Object value) {
        // Every write through run notifies observers at once, even when it runs inside insert's
        // transaction.
        Object out = new PluginCallHandler(kind, dao, value).invoke(database.connection());
        database.notifyChanged();
        return out;
    }

    // Stores spec under the unique name (null for none) with its tags, after the prerequisites.
    public void insert(androidx.work.impl.model.WorkSpec spec, String name, Set<String> specTags, List<String> prerequisites) {
        // Stamped before the transaction, so the stored spec records when it was inserted.
        spec.lastEnqueue = System.currentTimeMillis();
        // Spec, name, tags and dependencies are written in one runInTransaction call; the spec row
        // comes first because the other rows refer to spec.id.
        database.runInTransaction(() -> {
            run(19, new androidx.work.impl.model.WorkSpecDao(), spec);
            if (name != null) {
                // With a null name no workname row is written, so specsForName can never return
                // this spec.
                run(15, new androidx.work.impl.model.WorkNameDao(), new androidx.work.impl.model.WorkName(name, spec.id));
            }
            for (String tag : specTags) {
                // Tags are inserted straight through the adapter rather than through run, so tag
                // rows alone trigger no notification.
                new androidx.work.impl.model.WorkTagDao().insertAdapterOfWorkTag.insert(database.connection(), new androidx.work.impl.model.WorkTag(tag, spec.id));
            }
            for (String prerequisite : prerequisites) {
                // Each row records that the new spec waits on a prerequisite; unblock and
                // endDependents read these rows.
                run(12, new androidx.work.impl.model.DependencyDao(), new androidx.work.impl.model.Dependency(spec.id, prerequisite));
            }
            return null;
        });
    }

    public androidx.work.impl.model.WorkSpec get(String id) {
        List<androidx.work.impl.model.WorkSpec> specs = query(COLUMNS + "WHERE id=?", id);
        // null when no row has the id.
        return specs.isEmpty() ? null : specs.get(0);
    }

    public void setState(String id, String state) {
        // WorkInfo.State.valueOf throws IllegalArgumentException for a name that is not an exact
        // enum constant.
        run(17, WorkInfo.State.valueOf(state), id);
    }

    // Puts running work back in the queue after a run: its attempt and period counts, from now.
    public void requeue(String id, int runAttempt, int periodCount) {
        // The state=1 guard changes only work that is still running, so work cancelled or finished
        // in the meantime keeps its state.
        exec("UPDATE workspec SET state=0, run_attempt_count=?, period_count=?, last_enqueue_time=? WHERE id=? AND state=1",
                runAttempt, periodCount, System.currentTimeMillis(), id);
    }

    // Gives the work under id the settings of spec, as its next generation.
    public void update(String id, androidx.work.impl.model.WorkSpec spec) {
        // Leaves id, state, counts, tags and the last enqueue time alone; booleans become 1 or 0
        // because rows binds only String, byte[] and Number values.
        exec("UPDATE workspec SET input=?, initial_delay=?, interval_duration=?, flex_duration=?, backoff_policy=?, backoff_delay_duration=?,"
                + " required_network_type=?, requires_charging=?, requires_device_idle=?, requires_battery_not_low=?, requires_storage_not_low=?,"
                + " generation=generation+1 WHERE id=?", androidx.work.impl.model.WorkTypeConverters.toByteArray(spec.input), spec.initialDelay, spec.intervalDuration, spec.flexDuration,
                spec.backoffPolicy.ordinal(), spec.backoffDelayDuration, spec.constraints.networkType, spec.constraints.requiresCharging ? 1 : 0,
                spec.constraints.requiresDeviceIdle ? 1 : 0, spec.constraints.requiresBatteryNotLow ? 1 : 0, spec.constraints.requiresStorageNotLow ? 1 : 0, id);
    }

    // Enqueues the blocked work whose prerequisites have all succeeded.
    public void unblock() {
        // Example: if B depends on A and C, A has succeeded and C is running, B stays blocked. A
        // prerequisite id with no workspec row drops out of the JOIN and does not block.
        exec("UPDATE workspec SET state=0, last_enqueue_time=? WHERE state=4 AND NOT EXISTS (SELECT 1 FROM dependency d"
                + " JOIN workspec p ON p.id=d.prerequisite_id WHERE d.work_spec_id=workspec.id AND p.state!=2)", System.currentTimeMillis());
    }

    // Ends the work waiting on id, directly or through other work, in the state (FAILED or CANCELLED).
    public void endDependents(String id, String state) {
        // The recursive query follows dependency rows transitively, and UNION removes repeats, so
        // a cycle still ends. Example: C waits on B and B on A, so endDependents(A) sets both B
        // and C; A itself is not changed.
        exec("UPDATE workspec SET state=? WHERE id IN (WITH RECURSIVE d(id) AS (SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
                + " UNION SELECT work_spec_id FROM dependency JOIN d ON prerequisite_id=d.id) SELECT id FROM d)", WorkInfo.State.valueOf(state).ordinal(), id);
    }

    // Specs stored under the unique name, in insertion order.
    public List<androidx.work.impl.model.WorkSpec> specsForName(String name) {
        // rowid order gives the specs in the order they were stored under the name.
        return query(COLUMNS + "WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?) ORDER BY rowid", name);
    }

    // Enqueued work, the schedulers' input.
    public List<androidx.work.impl.model.WorkSpec> enqueued() {
        return query(COLUMNS + "WHERE state=0");
    }

    // Ids of work that has not finished (not SUCCEEDED, FAILED or CANCELLED).
    public List<String> unfinishedIds() {
        List<String> out = new ArrayList<>();
        for (androidx.work.impl.model.WorkSpec spec : query(COLUMNS + "WHERE state NOT IN (2, 3, 5)")) {
            out.add(spec.id);
        }
        return out;
    }

    public static boolean isFinished(String state) {
        // Same valueOf rule as setState: an unknown name throws rather than returning false.
        return WorkInfo.State.valueOf(state).isFinished();
    }

    private void exec(String sql, Object... args) {
        // The mapper ignores each row; stepping the statement is what runs the SQL.
        rows(sql, row -> null, args);
        database.notifyChanged();
    }

    private List<androidx.work.impl.model.WorkSpec> query(String sql, Object... args) {
        List<androidx.work.impl.model.WorkSpec> out = rows(sql, row -> {
            androidx.work.impl.model.WorkSpec spec = new androidx.work.impl.model.WorkSpec(row.getText(0), row.getText(1));
            // The stored ordinal is turned back into the state's name, matching the names setState
            // and isFinished take.
            spec.state = WorkInfo.State.values()[(int) row.getLong(2)].name();
            spec.input = androidx.work.impl.model.WorkTypeConverters.data(row.getBlob(3));
            spec.initialDelay = row.getLong(4);
            spec.intervalDuration = row.getLong(5);
            spec.flexDuration = row.getLong(6);
            spec.runAttempt = (int) row.getLong(7);
            // Read back by ordinal, matching the ordinal() that update writes.
            spec.backoffPolicy = androidx.work.BackoffPolicy.values()[(int) row.getLong(8)];
            spec.backoffDelayDuration = row.getLong(9);
            spec.lastEnqueue = row.getLong(10);
            spec.periodCount = (int) row.getLong(11);
            spec.generation = (int) row.getLong(12);
            spec.constraints.networkType = row.getText(13);
            // Any non-zero value counts as true, matching the 1 or 0 that update writes.
            spec.constraints.requiresCharging = row.getLong(14) != 0;
            spec.constraints.requiresDeviceIdle = row.getLong(15) != 0;
            spec.constraints.requiresBatteryNotLow = row.getLong(16) != 0;
            spec.constraints.requiresStorageNotLow = row.getLong(17) != 0;
            return spec;
        }, args);
        for (androidx.work.impl.model.WorkSpec spec : out) {
            // One tag query per spec, added to the spec's existing tag set.
            spec.tags.addAll(rows("SELECT tag FROM worktag WHERE work_spec_id=?", row -> row.getText(0), spec.id));
        }
        return out;
    }

    // Runs sql with args bound (text or integers), mapping each row.
    private <T> List<T> rows(String sql, java.util.function.Function<androidx.sqlite.SQLiteStatement, T> map, Object... args) {
        List<T> out = new ArrayList<>();
        try (androidx.sqlite.SQLiteStatement row = database.connection().prepare(sql)) {
            // Parameters are 1-based in position order; a value that is not a String or byte[] is
            // cast to Number, so a Boolean or null argument throws here.
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String) {
                    row.bindText(i + 1, (String) args[i]);
                } else if (args[i] instanceof byte[]) {
                    row.bindBlob(i + 1, (byte[]) args[i]);
                } else {
                    row.bindLong(((Number) args[i]).longValue(), i + 1);
                }
            }
            // Each step() moves to the next result row; statements that return no rows leave the
            // list empty.
            while (row.step()) {
                out.add(map.apply(row));
            }
        } catch (java.io.IOException e) {
            // The IOException from the statement is rethrown unchecked, so callers handle no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
        return out;
    }
}
