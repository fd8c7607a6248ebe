package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkTagDao: b inserts WorkTag rows.
public final class x_2 {
    public final EntityInsertAdapter<w_2> b = new EntityInsertAdapter<w_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, w_2 entity) {
            statement.r(1, entity.tag);
            statement.r(2, entity.workSpecId);
        }
    };
}
