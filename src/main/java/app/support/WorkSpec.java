package app.support;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;

public final class WorkSpec {
    public final SuspendLambda block;
    public final CompletableDeferred completion;
    public final StoreState lastState;
    public final CoroutineContext callerContext;

    public WorkSpec(Function2 job, CompletableDeferred coroutineScope, StoreState state, CoroutineContext job2) {
        // A null context fails here with NullPointerException rather than at later use.
        job2.getClass();
        // The action must be a SuspendLambda, or construction throws ClassCastException.
        this.block = (SuspendLambda) job;
        this.completion = coroutineScope;
        this.lastState = state;
        this.callerContext = job2;
    }
}
