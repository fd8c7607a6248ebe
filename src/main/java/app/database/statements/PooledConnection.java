/*
 * Wraps a SqlStatementFactory's framework database and runs a suspend block inside one
 * transaction, using a hand-written coroutine state machine. withTransaction either starts fresh
 * (state 0: begin the transaction, invoke the block) or resumes after the block suspended (state
 * 1: check the value it resumed with). In both cases, once the block's value is known, it marks
 * the transaction successful and ends it. A failure, whether thrown or resumed with, ends the
 * transaction without marking it successful, which rolls it back.
 */
package app.database.statements;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

/**
 * A pooled connection over one SqlStatementFactory. withTransaction runs a suspend block inside a
 * transaction: committed when the block returns, rolled back when it throws.
 */
public final class PooledConnection {
    public final SqlStatementFactory delegate;

    public PooledConnection(SqlStatementFactory delegate) {
        this.delegate = delegate;
    }

    /** The raw connection. */
    public SqlStatementFactory rawConnection() {
        return delegate;
    }

    public boolean inTransaction() {
        return delegate.connection.inTransaction();
    }

    /**
     * withTransaction(type, block). A type named DEFERRED (or null) begins a non-exclusive
     * transaction; IMMEDIATE and EXCLUSIVE begin an exclusive one.
     */
    public Object withTransaction(Object type, Object block, ContinuationImpl completion) {
        TransactionContinuation frame;
        // A completion that is already this method's frame with the high bit set is a resumption,
        // and subtracting the bit leaves the saved state 1. Any other completion gets a new frame,
        // which keeps the block because a resumed call reads the block from the frame.
        if (completion instanceof TransactionContinuation
                && (((TransactionContinuation) completion).stateBits & Integer.MIN_VALUE) != 0) {
            frame = (TransactionContinuation) completion;
            frame.stateBits -= Integer.MIN_VALUE;
        } else {
            frame = new TransactionContinuation(this, completion);
            frame.block = block;
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        androidx.sqlite.db.framework.FrameworkSQLiteDatabase db;
        Object result;
        if (frame.stateBits == 0) {
            ResultKt.throwOnFailure(frame.result);
            db = delegate.connection;
            // The type is matched by its string form, so "IMMEDIATE", "EXCLUSIVE" or any other
            // name calls beginTransaction.
            if (type == null || String.valueOf(type).equals("DEFERRED")) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
            // The connection is saved on the frame before invoking the block, because the state-1
            // branch reads it from there after a suspension.
            frame.runner = this;
            frame.connection = db;
            frame.stateBits = 1;
            try {
                result = ((Function2) frame.block).invoke(this, frame);
            } catch (Throwable thrown) {
                db.endTransaction();
                throw thrown;
            }
            // On suspension the transaction stays open; it is committed or rolled back when the
            // frame resumes into state 1.
            if (result == suspended) {
                return suspended;
            }
        } else if (frame.stateBits == 1) {
            db = frame.connection;
            result = frame.result;
            try {
                ResultKt.throwOnFailure(result);
            } catch (Throwable thrown) {
                db.endTransaction();
                throw thrown;
            }
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        try {
            // The finally ensures endTransaction runs even if setTransactionSuccessful throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }
}
