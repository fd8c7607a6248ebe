package t1;

import androidx.room.EntityInsertAdapter;

// WorkManager PreferenceDao: b inserts Preference rows.
public final class e_2 {
    public final EntityInsertAdapter<d_2> b = new EntityInsertAdapter<d_2>() {
        @Override
        protected String createQuery() {
            return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
        }

        @Override
        protected void bind(s0.c_2 statement, d_2 entity) {
            statement.r(1, entity.key);
            if (entity.value == null) {
                statement.a(2);
            } else {
                statement.c(entity.value, 2);
            }
        }
    };
}
