/*
 * Writes WorkTag rows with INSERT OR IGNORE, so adding a tag a spec already has keeps the existing
 * row and raises no constraint error.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkTagDao: insertAdapterOfWorkTag inserts WorkTag rows.
public final class WorkTagDao {
    public final EntityInsertAdapter<WorkTag> insertAdapterOfWorkTag = new EntityInsertAdapter<WorkTag>() {
        @Override
        protected String createQuery() {
            return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkTag entity) {
            statement.bindText(1, entity.tag);
            statement.bindText(2, entity.workSpecId);
        }
    };
}
