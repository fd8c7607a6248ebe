package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkSpecDao: b inserts WorkSpec rows (q).
public final class WorkSpecDao {
    public final EntityInsertAdapter<WorkSpec> b = new EntityInsertAdapter<WorkSpec>() {
        @Override
        protected String createQuery() {
            return "INSERT OR IGNORE INTO `WorkSpec` (`id`,`state`,`worker_class_name`,`input`,`initial_delay`,`interval_duration`,`flex_duration`,`backoff_policy`,`backoff_delay_duration`,`generation`,`stop_reason`,`run_attempt_count`,`last_enqueue_time`,`period_count`,`required_network_type`,`requires_charging`,`requires_device_idle`,`requires_battery_not_low`,`requires_storage_not_low`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkSpec entity) {
            statement.r(1, entity.id);
            statement.c(WorkTypeConverters.R(androidx.work.WorkInfo.State.valueOf(entity.state)), 2);
            statement.r(3, entity.workerClassName);
            statement.f(4, WorkTypeConverters.U(entity.e));
            statement.c(entity.initialDelay, 5);
            statement.c(entity.intervalDuration, 6);
            statement.c(entity.flexDuration, 7);
            statement.c(entity.backoffPolicy.ordinal(), 8);
            statement.c(entity.backoffDelayDuration, 9);
            statement.c(entity.t, 10);
            statement.c(entity.stopReason, 11);
            statement.c(entity.runAttempt, 12);
            statement.c(entity.lastEnqueue, 13);
            statement.c(entity.periodCount, 14);
            statement.r(15, entity.j.networkType);
            statement.c(entity.j.requiresCharging ? 1 : 0, 16);
            statement.c(entity.j.requiresDeviceIdle ? 1 : 0, 17);
            statement.c(entity.j.requiresBatteryNotLow ? 1 : 0, 18);
            statement.c(entity.j.requiresStorageNotLow ? 1 : 0, 19);
        }
    };
}
