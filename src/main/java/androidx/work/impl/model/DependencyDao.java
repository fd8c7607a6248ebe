/*
 * Binds a Dependency's two ids into an INSERT OR IGNORE, so adding a pair that is already present
 * leaves the table unchanged instead of failing on the composite primary key.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager DependencyDao: insertAdapterOfDependency inserts Dependency rows.
public final class DependencyDao {
    public final EntityInsertAdapter<Dependency> insertAdapterOfDependency = new EntityInsertAdapter<Dependency>() {
        @Override
        protected String createQuery() {
            return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, Dependency entity) {
            statement.bindText(1, entity.workSpecId);
            statement.bindText(2, entity.prerequisiteId);
        }
    };
}
