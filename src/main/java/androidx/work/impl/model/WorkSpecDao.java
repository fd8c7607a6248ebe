/*
 * Binds a WorkSpec's fields into one INSERT OR IGNORE on WorkSpec, so inserting an id that already
 * exists leaves the stored row as it was. Parameter indexes follow the column list in the query,
 * not the table's column order, and booleans and enums are stored as integers.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkSpecDao: insertAdapterOfWorkSpec inserts WorkSpec rows.
public final class WorkSpecDao {
    public final EntityInsertAdapter<WorkSpec> insertAdapterOfWorkSpec = new EntityInsertAdapter<WorkSpec>() {
        @Override
        protected String createQuery() {
            // There are 19 listed columns and 19 placeholders. output is not in the list, so new
            // rows store NULL there.
            return "INSERT OR IGNORE INTO `WorkSpec` (`id`,`state`,`worker_class_name`,`input`,`initial_delay`,`interval_duration`,`flex_duration`,`backoff_policy`,`backoff_delay_duration`,`generation`,`stop_reason`,`run_attempt_count`,`last_enqueue_time`,`period_count`,`required_network_type`,`requires_charging`,`requires_device_idle`,`requires_battery_not_low`,`requires_storage_not_low`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkSpec entity) {
            statement.bindText(1, entity.id);
            // The spec holds its state as a name string. valueOf turns it into the enum, and an
            // unknown name throws IllegalArgumentException. The stored int is the enum's ordinal,
            // for example BLOCKED's position in WorkInfo.State.
            statement.bindLong(WorkTypeConverters.stateToInt(androidx.work.WorkInfo.State.valueOf(entity.state)), 2);
            statement.bindText(3, entity.workerClassName);
            statement.bindBlob(4, WorkTypeConverters.toByteArray(entity.input));
            statement.bindLong(entity.initialDelay, 5);
            statement.bindLong(entity.intervalDuration, 6);
            statement.bindLong(entity.flexDuration, 7);
            // Stored as an ordinal, so reordering the enum would change what existing rows mean.
            statement.bindLong(entity.backoffPolicy.ordinal(), 8);
            statement.bindLong(entity.backoffDelayDuration, 9);
            statement.bindLong(entity.generation, 10);
            statement.bindLong(entity.stopReason, 11);
            statement.bindLong(entity.runAttempt, 12);
            statement.bindLong(entity.lastEnqueue, 13);
            statement.bindLong(entity.periodCount, 14);
            statement.bindText(15, entity.constraints.networkType);
            // Each constraint flag is stored as 1 or 0.
            statement.bindLong(entity.constraints.requiresCharging ? 1 : 0, 16);
            statement.bindLong(entity.constraints.requiresDeviceIdle ? 1 : 0, 17);
            statement.bindLong(entity.constraints.requiresBatteryNotLow ? 1 : 0, 18);
            statement.bindLong(entity.constraints.requiresStorageNotLow ? 1 : 0, 19);
        }
    };
}
