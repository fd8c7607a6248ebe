package dbutil;

import android.database.sqlite.SQLiteException;

/** Static SQLite helpers. */
public final class DbUtil {
    private DbUtil() {
    }

    /** Throws SQLiteException("Error code: code, message: msg"). */
    public static void throwSQLiteException(int code, String message) {
        throw new SQLiteException("Error code: " + code + ", message: " + message);
    }

    /** Rows changed by the connection's last statement. */
    public static int getTotalChangedRows(androidx.sqlite.SQLiteConnection connection) {
        androidx.sqlite.SQLiteStatement statement = connection.prepare("SELECT changes()");
        try {
            statement.step();
            return (int) statement.getLong(0);
        } finally {
            try {
                statement.close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The work spec's id with its generation (WorkSpec.generationalId()). */
    public static androidx.work.impl.model.WorkGenerationalId generationalId(androidx.work.impl.model.WorkSpec workSpec) {
        return new androidx.work.impl.model.WorkGenerationalId(workSpec.id, workSpec.generation);
    }
}
