/*
 * Writes WorkName rows with INSERT OR REPLACE. With the (name, work_spec_id) key, repeating a pair
 * only rewrites an identical row, while different specs under one name coexist.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkNameDao: insertAdapterOfWorkName inserts WorkName rows.
public final class WorkNameDao {
    public final EntityInsertAdapter<WorkName> insertAdapterOfWorkName = new EntityInsertAdapter<WorkName>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkName entity) {
            statement.bindText(1, entity.name);
            statement.bindText(2, entity.workSpecId);
        }
    };
}
