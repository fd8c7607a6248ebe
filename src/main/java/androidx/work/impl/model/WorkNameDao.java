package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkNameDao: b inserts WorkName rows.
public final class WorkNameDao {
    public final EntityInsertAdapter<WorkName> b = new EntityInsertAdapter<WorkName>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, WorkName entity) {
            statement.r(1, entity.name);
            statement.r(2, entity.workSpecId);
        }
    };
}
