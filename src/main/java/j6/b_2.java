package j6;

import android.database.sqlite.SQLiteException;

/** Static SQLite helpers. */
public final class b_2 {
    private b_2() {
    }

    /** Throws SQLiteException("Error code: code, message: msg"). */
    public static void L(int code, String message) {
        throw new SQLiteException("Error code: " + code + ", message: " + message);
    }

    /** Rows changed by the connection's last statement. */
    public static int A(s0.a_2 connection) {
        s0.c_2 statement = connection.F("SELECT changes()");
        try {
            statement.y();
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
    public static t1.j_2 w(t1.q workSpec) {
        return new t1.j_2(workSpec.id, workSpec.t);
    }
}
