/*
 * Writes SystemIdInfo rows with INSERT OR REPLACE on the (work_spec_id, generation) key. A second
 * write for the same spec and generation overwrites its system id, while other generations keep
 * theirs.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager SystemIdInfoDao: insertAdapterOfSystemIdInfo inserts SystemIdInfo rows.
public final class SystemIdInfoDao {
    public final EntityInsertAdapter<SystemIdInfo> insertAdapterOfSystemIdInfo = new EntityInsertAdapter<SystemIdInfo>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`generation`,`system_id`) VALUES (?,?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, SystemIdInfo entity) {
            statement.bindText(1, entity.workSpecId);
            statement.bindLong(entity.generation, 2);
            statement.bindLong(entity.systemId, 3);
        }
    };
}
