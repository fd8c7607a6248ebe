package app.database.statements;

public final class TransactionContinuation extends s4.c_2 {
    public Object result;
    public int stateBits;
    public PooledConnection runner;
    public u0.c_2 connection;
    public final PooledConnection owner;

    public TransactionContinuation(PooledConnection owner, s4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the lower bits, then re-enters owner.e with this
        // continuation and null arguments.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.e(null, null, this);
    }
}
