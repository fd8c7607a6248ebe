package app.database.statements;

import app.map.bridge.n1_2;

import java.io.IOException;

import z4.p_2;

public final class TransactionRunner implements n0.b_2 {
    public final n1_2 wrapper;

    public TransactionRunner(n1_2 holder) {
        this.wrapper = holder;
    }

    @Override
    public void close() throws IOException {
        ((t0.c_2) this.wrapper.f).close();
    }

    @Override
    public Object v(boolean readOnly, p_2 block, s4.c_2 continuation) {
        // Each call takes the connection from wrapper.f and wraps it in a new SqlStatementFactory.
        // Block's result is returned unchanged.
        u0.c_2 connection = ((t0.c_2) this.wrapper.f).D();
        connection.getClass();
        return block.e(new PooledConnection(new SqlStatementFactory(connection)), continuation);
    }
}
