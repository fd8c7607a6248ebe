/*
 * Adapts an Android SQLiteDatabase for the Room driver: each method forwards straight to db, and
 * compileStatement wraps the framework statement in a FrameworkSQLiteStatement.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A framework SQLite database as the Room driver sees it. */
public final class FrameworkSQLiteDatabase {
    public final SQLiteDatabase db;

    public FrameworkSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /** Compiles a statement. */
    public FrameworkSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(db.compileStatement(sql));
    }

    /** Runs a query whose arguments the factory binds. */
    public Cursor query(SQLiteDatabase.CursorFactory factory, String sql) {
        // No selection arguments and a null edit table are passed, so any bound values must come
        // from the factory's cursor.
        return db.rawQueryWithFactory(factory, sql, new String[0], null);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        // The framework commits only if setTransactionSuccessful ran after beginTransaction;
        // otherwise this rolls the transaction back.
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void close() {
        db.close();
    }
}
