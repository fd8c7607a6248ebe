package app.database.statements;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransactionContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public PooledConnection runner;
    public androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection;
    /** The transaction block, kept for resumption. */
    public Object block;
    public final PooledConnection owner;

    public TransactionContinuation(PooledConnection owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the lower bits, then re-enters owner.withTransaction with this
        // continuation and null arguments.
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.withTransaction(null, null, this);
    }
}
