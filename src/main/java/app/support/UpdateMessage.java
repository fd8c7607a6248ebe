/*
 * Bundles one update request: the suspending block to apply, a deferred to complete, the last
 * StoreState seen, and the caller's coroutine context.
 */
package app.support;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;

public final class UpdateMessage {
    public final SuspendLambda block;
    public final CompletableDeferred completion;
    public final StoreState lastState;
    public final CoroutineContext callerContext;

    public UpdateMessage(Function2 block, CompletableDeferred completion, StoreState lastState, CoroutineContext callerContext) {
        // getClass() makes a null context fail at once with NullPointerException, before any field
        // is set.
        callerContext.getClass();
        // The action must be a SuspendLambda, or construction throws ClassCastException.
        this.block = (SuspendLambda) block;
        this.completion = completion;
        this.lastState = lastState;
        this.callerContext = callerContext;
    }
}
