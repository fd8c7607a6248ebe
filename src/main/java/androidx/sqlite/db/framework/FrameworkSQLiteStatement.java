package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

/** A compiled framework statement. */
public final class FrameworkSQLiteStatement {
    public final SQLiteStatement f;

    public FrameworkSQLiteStatement(SQLiteStatement statement) {
        this.f = statement;
    }

    public void a(int index) {
        f.bindNull(index);
    }

    public void c(long value, int index) {
        f.bindLong(index, value);
    }

    public void j(int index, String value) {
        f.bindString(index, value);
    }

    public void f(int index, byte[] value) {
        f.bindBlob(index, value);
    }

    public void close() {
        f.close();
    }
}
