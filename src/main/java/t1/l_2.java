package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkNameDao: b inserts WorkName rows.
public final class l_2 {
    public final EntityInsertAdapter<k_2> b = new EntityInsertAdapter<k_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, k_2 entity) {
            statement.r(1, entity.name);
            statement.r(2, entity.workSpecId);
        }
    };
}
