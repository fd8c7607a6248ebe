package androidx.sqlite;

import java.io.IOException;

/** A SQLite connection: prepares statements. */
public interface SQLiteConnection extends AutoCloseable {
    /** Prepares the SQL. */
    SQLiteStatement prepare(String sql);

    @Override
    void close() throws IOException;
}
