/*
 * Serves Room's connection-pool interface from the one OpenHelper reached through wrapper.target.
 * Each borrow hands the block that helper's database, wrapped so statements are prepared through
 * SqlStatementFactory. Closing the pool closes the helper.
 */
package app.database.statements;

import app.map.bridge.DelegatingHandler;

import java.io.IOException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

import sqlitehelper.OpenHelper;

public final class TransactionRunner implements androidx.room.coroutines.ConnectionPool {
    public final DelegatingHandler wrapper;

    public TransactionRunner(DelegatingHandler wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void close() throws IOException {
        ((OpenHelper) this.wrapper.target).close();
    }

    @Override
    public Object useConnection(boolean readOnly, Function2 block, ContinuationImpl continuation) {
        // Each call takes the connection from wrapper.target and wraps it in a new SqlStatementFactory.
        // Block's result is returned unchanged.
        androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection = ((OpenHelper) this.wrapper.target).getDatabase();
        // A null database throws here, before the block runs.
        connection.getClass();
        return block.invoke(new PooledConnection(new SqlStatementFactory(connection)), continuation);
    }
}
