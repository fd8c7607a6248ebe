package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager DependencyDao: b inserts Dependency rows.
public final class c_2 {
    public final EntityInsertAdapter<a_2> b = new EntityInsertAdapter<a_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, a_2 entity) {
            statement.r(1, entity.workSpecId);
            statement.r(2, entity.prerequisiteId);
        }
    };
}
