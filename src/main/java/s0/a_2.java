package s0;

import java.io.IOException;

/** A SQLite connection: prepares statements. */
public interface a_2 extends AutoCloseable {
    /** Prepares the SQL. */
    c_2 F(String sql);

    @Override
    void close() throws IOException;
}
