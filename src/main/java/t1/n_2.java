package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager WorkProgressDao: b inserts WorkProgress rows.
public final class n_2 {
    public final EntityInsertAdapter<m_2> b = new EntityInsertAdapter<m_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, m_2 entity) {
            statement.r(1, entity.workSpecId);
            statement.f(2, f_2.U(entity.progress));
        }
    };
}
