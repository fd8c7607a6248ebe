package androidx.sqlite;

import java.io.IOException;

/** A prepared SQLite statement (step, column getters, binds). */
public interface SQLiteStatement extends AutoCloseable {
    /** Step: true while a row is available. */
    boolean step();

    long getLong(int index);

    boolean isNull(int index);

    /** Text of a column. */
    String getText(int index);

    byte[] getBlob(int index);

    /** Binds null. */
    void bindNull(int index);

    /** Binds a long (value first). */
    void bindLong(long value, int index);

    /** Binds text. */
    void bindText(int index, String value);

    /** Binds a blob. */
    void bindBlob(int index, byte[] value);

    int getColumnCount();

    String getColumnName(int index);

    void reset();

    @Override
    void close() throws IOException;
}
