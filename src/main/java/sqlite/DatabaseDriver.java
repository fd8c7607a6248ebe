package sqlite;

/** Opens a connection to the named database. */
public interface DatabaseDriver {
    androidx.sqlite.SQLiteConnection open(String fileName);
}
