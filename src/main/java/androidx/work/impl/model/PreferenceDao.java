/*
 * Writes Preference rows with INSERT OR REPLACE on the key primary key, so writing a key again
 * replaces its value. A null value binds SQL NULL, which the nullable long_value column accepts.
 */
package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager PreferenceDao: insertAdapterOfPreference inserts Preference rows.
public final class PreferenceDao {
    public final EntityInsertAdapter<Preference> insertAdapterOfPreference = new EntityInsertAdapter<Preference>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, Preference entity) {
            statement.bindText(1, entity.key);
            if (entity.value == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(entity.value, 2);
            }
        }
    };
}
