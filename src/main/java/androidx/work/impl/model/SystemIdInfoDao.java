package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager SystemIdInfoDao: b inserts SystemIdInfo rows.
public final class SystemIdInfoDao {
    public final EntityInsertAdapter<SystemIdInfo> b = new EntityInsertAdapter<SystemIdInfo>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`generation`,`system_id`) VALUES (?,?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, SystemIdInfo entity) {
            statement.r(1, entity.workSpecId);
            statement.c(entity.generation, 2);
            statement.c(entity.systemId, 3);
        }
    };
}
