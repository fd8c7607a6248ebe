package androidx.work.impl.model;

import androidx.room.EntityInsertAdapter;

// WorkManager PreferenceDao: b inserts Preference rows.
public final class PreferenceDao {
    public final EntityInsertAdapter<Preference> b = new EntityInsertAdapter<Preference>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
        }

        @Override
        protected void bind(androidx.sqlite.SQLiteStatement statement, Preference entity) {
            statement.r(1, entity.key);
            if (entity.value == null) {
                statement.a(2);
            } else {
                statement.c(entity.value, 2);
            }
        }
    };
}
