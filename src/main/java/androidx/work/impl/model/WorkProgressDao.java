/*
 * Writes WorkProgress rows with INSERT OR REPLACE on work_spec_id, so each spec keeps one progress
 * row. The Data is stored in the byte form that WorkTypeConverters.toByteArray makes, and data()
 * reads it back.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkProgressDao: insertAdapterOfWorkProgress inserts WorkProgress rows.
public final class WorkProgressDao {
    public final EntityInsertAdapter<WorkProgress> insertAdapterOfWorkProgress = new EntityInsertAdapter<WorkProgress>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkProgress entity) {
            statement.bindText(1, entity.workSpecId);
            statement.bindBlob(2, WorkTypeConverters.toByteArray(entity.progress));
        }
    };
}
