/*
 * Suspended frame for StateSource.collect that stores the resume result and label; on resume it
 * sets label's top bit and calls collect on the same source with itself as the continuation.
 */
package app.support;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class StateContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final StateSource source;

    public StateContinuation(StateSource source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.source.collect(null, this);
    }
}
