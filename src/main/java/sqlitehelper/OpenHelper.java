package sqlitehelper;

/** An open helper: gives the (writable) database. */
public interface OpenHelper {
    androidx.sqlite.db.framework.FrameworkSQLiteDatabase getDatabase();

    void close();
}
