/*
 * Shared base for the statement types: holds the SQL text and database handle, and checkNotClosed
 * lets subclasses refuse any use once their close has set closed.
 */
package app.database.statements;

public abstract class BaseStatement implements androidx.sqlite.SQLiteStatement {
    public final String sql;
    public final androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection;
    public boolean closed;

    public BaseStatement(androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public final void checkNotClosed() {
        if (this.closed) {
            // dbutil.DbUtil.throwSQLiteException never returns normally
            dbutil.DbUtil.throwSQLiteException(21, "statement is closed");
            throw null;
        }
    }
}
