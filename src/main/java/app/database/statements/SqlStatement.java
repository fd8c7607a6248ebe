/*
 * Runs SQL that yields no rows. The text is compiled once in the constructor, binds pass through
 * to the compiled statement, and step executes it. Every column read throws a no-row error, so
 * callers may only bind and step.
 */
package app.database.statements;

import java.io.IOException;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public final class SqlStatement extends BaseStatement {
    public final FrameworkSQLiteStatement statement;

    public SqlStatement(androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection, String sql) {
        super(connection, sql);
        // Null checks on both arguments before compiling; super has already stored them.
        connection.getClass();
        sql.getClass();
        this.statement = connection.compileStatement(sql);
    }

    @Override
    public void close() throws IOException {
        this.statement.close();
        // The flag is set only after the compiled statement closes, so if that close throws, the
        // flag stays false.
        this.closed = true;
    }

    @Override
    public boolean step() {
        checkNotClosed();
        // Execute runs the whole statement at once, and each step runs it again; returning false
        // tells the caller there is no row to read.
        this.statement.delegate.execute();
        return false;
    }

    @Override
    public long getLong(int index) {
        checkNotClosed();
        dbutil.DbUtil.throwSQLiteException(21, "no row");
        throw null;
    }

    @Override
    public boolean isNull(int index) {
        checkNotClosed();
        dbutil.DbUtil.throwSQLiteException(21, "no row");
        throw null;
    }

    @Override
    public String getText(int index) {
        checkNotClosed();
        dbutil.DbUtil.throwSQLiteException(21, "no row");
        throw null;
    }

    @Override
    public byte[] getBlob(int index) {
        checkNotClosed();
        dbutil.DbUtil.throwSQLiteException(21, "no row");
        throw null;
    }

    @Override
    public void bindNull(int index) {
        checkNotClosed();
        this.statement.bindNull(index);
    }

    @Override
    public void bindLong(long value, int index) {
        checkNotClosed();
        this.statement.bindLong(value, index);
    }

    @Override
    public void bindText(int index, String value) {
        // A null value fails here, before the closed check.
        value.getClass();
        checkNotClosed();
        this.statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        checkNotClosed();
        this.statement.bindBlob(index, value);
    }

    @Override
    public int getColumnCount() {
        // Zero columns, which agrees with the getters that always report no row.
        checkNotClosed();
        return 0;
    }

    @Override
    public String getColumnName(int index) {
        checkNotClosed();
        dbutil.DbUtil.throwSQLiteException(21, "no row");
        throw null;
    }

    /**
     * Does nothing, so bindings stay on the compiled statement between steps.
     */
    @Override
    public void reset() {
    }
}
