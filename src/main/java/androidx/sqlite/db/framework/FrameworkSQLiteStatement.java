/*
 * Wraps an Android SQLiteStatement and forwards each bind and close to delegate.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

/** A compiled framework statement. */
public final class FrameworkSQLiteStatement {
    public final SQLiteStatement delegate;

    public FrameworkSQLiteStatement(SQLiteStatement statement) {
        this.delegate = statement;
    }

    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    public void bindLong(long value, int index) {
        // This method takes the value before the index, unlike the framework call, so the two
        // arguments swap places here.
        delegate.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        delegate.bindBlob(index, value);
    }

    public void close() {
        delegate.close();
    }
}
