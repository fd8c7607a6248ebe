/*
 * Runs a row-returning SQL statement lazily. Each binding is stored in a per-type array at its
 * parameter index, with its type code in bindingTypes, and the bindings are applied only when the
 * cursor is built. step, getColumnCount and getColumnName build the cursor on first use. The
 * column getters need a cursor that already exists. reset closes the cursor but keeps the
 * bindings, so the next step runs the query again with the same values.
 */
package app.database.statements;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Arrays;

/**
 * A statement that yields rows (SELECT, PRAGMA, WITH). Bindings are collected by index and the
 * query runs on the first step; reset drops the cursor so the next step runs it again.
 */
public final class QueryStatement extends BaseStatement {
    /**
     * These are the codes stored in bindingTypes. Code 0, the default value after Arrays.copyOf,
     * marks a slot that was never bound.
     */
    private static final int NULL = 5;
    private static final int LONG = 1;
    private static final int TEXT = 3;
    private static final int BLOB = 4;

    /**
     * Slot i holds parameter i. Slot 0 stays unused because bindTo starts at 1.
     */
    public int[] bindingTypes = new int[0];
    public long[] longBindings = new long[0];
    public double[] doubleBindings = new double[0];
    public String[] stringBindings = new String[0];
    public byte[][] blobBindings = new byte[0][];
    public Cursor cursor;

    public QueryStatement(androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection, String sql) {
        super(connection, sql);
    }

    /**
     * Only bindingTypes and the array for the given type grow. For example, bindLong at index 3 on
     * empty arrays makes bindingTypes and longBindings length 4 and leaves the others at 0. NULL
     * grows only bindingTypes.
     */
    private void ensureCapacity(int type, int index) {
        int size = index + 1;
        if (bindingTypes.length < size) {
            bindingTypes = Arrays.copyOf(bindingTypes, size);
        }
        if (type == LONG && longBindings.length < size) {
            longBindings = Arrays.copyOf(longBindings, size);
        } else if (type == TEXT && stringBindings.length < size) {
            stringBindings = Arrays.copyOf(stringBindings, size);
        } else if (type == BLOB && blobBindings.length < size) {
            blobBindings = Arrays.copyOf(blobBindings, size);
        }
    }

    private Cursor cursor() {
        Cursor current = cursor;
        if (current == null) {
            // The factory copies the collected bindings into the SQLiteQuery just before the
            // cursor is built. Bindings set after that have no effect until reset drops the
            // cursor.
            SQLiteDatabase.CursorFactory factory = (db, driver, editTable, query) -> {
                bindTo(query);
                return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
            };
            current = connection.query(factory, sql);
            cursor = current;
        }
        return current;
    }

    private void bindTo(SQLiteQuery query) {
        // Parameter indexes start at 1, matching SQLite's numbering.
        for (int index = 1; index < bindingTypes.length; index++) {
            switch (bindingTypes[index]) {
                case LONG:
                    query.bindLong(index, longBindings[index]);
                    break;
                case TEXT:
                    query.bindString(index, stringBindings[index]);
                    break;
                case BLOB:
                    query.bindBlob(index, blobBindings[index]);
                    break;
                case NULL:
                    query.bindNull(index);
                    break;
                // A type-0 slot is left unbound.
                default:
                    break;
            }
        }
    }

    /**
     * This helper never builds the cursor, so reading a column before the first step fails with
     * code 21.
     */
    private Cursor row(int column) {
        checkNotClosed();
        Cursor current = cursor;
        if (current == null) {
            dbutil.DbUtil.throwSQLiteException(21, "no row");
            throw null;
        }
        // Column indexes are zero-based and checked against the cursor's column count; out of
        // range throws code 25.
        if (column < 0 || column >= current.getColumnCount()) {
            dbutil.DbUtil.throwSQLiteException(25, "column index out of range");
            throw null;
        }
        return current;
    }

    @Override
    public boolean step() {
        checkNotClosed();
        // The first call on a fresh cursor moves to the first row; the result is false once the
        // rows are exhausted.
        return cursor().moveToNext();
    }

    @Override
    public long getLong(int index) {
        return row(index).getLong(index);
    }

    @Override
    public boolean isNull(int index) {
        return row(index).isNull(index);
    }

    @Override
    public String getText(int index) {
        return row(index).getString(index);
    }

    @Override
    public byte[] getBlob(int index) {
        return row(index).getBlob(index);
    }

    @Override
    public void bindNull(int index) {
        checkNotClosed();
        ensureCapacity(NULL, index);
        bindingTypes[index] = NULL;
    }

    @Override
    public void bindLong(long value, int index) {
        checkNotClosed();
        ensureCapacity(LONG, index);
        bindingTypes[index] = LONG;
        longBindings[index] = value;
    }

    @Override
    public void bindText(int index, String value) {
        // getClass throws NullPointerException for null text before anything is stored.
        value.getClass();
        checkNotClosed();
        ensureCapacity(TEXT, index);
        bindingTypes[index] = TEXT;
        stringBindings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        checkNotClosed();
        ensureCapacity(BLOB, index);
        bindingTypes[index] = BLOB;
        blobBindings[index] = value;
    }

    @Override
    public int getColumnCount() {
        checkNotClosed();
        return cursor().getColumnCount();
    }

    @Override
    public String getColumnName(int index) {
        checkNotClosed();
        Cursor current = cursor();
        if (index < 0 || index >= current.getColumnCount()) {
            dbutil.DbUtil.throwSQLiteException(25, "column index out of range");
            throw null;
        }
        return current.getColumnName(index);
    }

    @Override
    public void reset() {
        checkNotClosed();
        Cursor current = cursor;
        if (current != null) {
            current.close();
        }
        cursor = null;
    }

    @Override
    public void close() {
        // Resetting before closed is set lets reset's checkNotClosed pass. A second close changes
        // nothing except setting the flag again.
        if (!closed) {
            bindingTypes = new int[0];
            longBindings = new long[0];
            doubleBindings = new double[0];
            stringBindings = new String[0];
            blobBindings = new byte[0][];
            reset();
        }
        closed = true;
    }
}
