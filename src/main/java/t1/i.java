package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager SystemIdInfoDao: b inserts SystemIdInfo rows.
public final class i {
    public final EntityInsertAdapter<g_2> b = new EntityInsertAdapter<g_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`generation`,`system_id`) VALUES (?,?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, g_2 entity) {
            statement.r(1, entity.workSpecId);
            statement.c(entity.generation, 2);
            statement.c(entity.systemId, 3);
        }
    };
}
