package app.database.statements;

public abstract class BaseStatement implements s0.c_2 {
    public final String sql;
    public final u0.c_2 connection;
    /**
     * Starts false. Nothing shown clears it once set.
     */
    public boolean closed;

    public BaseStatement(u0.c_2 connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    /**
     * Subclass operations call this first, so use after close throws.
     */
    public final void checkNotClosed() {
        if (this.closed) {
            // j6.b_2.L never returns normally
            j6.b_2.L(21, "statement is closed");
            throw null;
        }
    }
}
