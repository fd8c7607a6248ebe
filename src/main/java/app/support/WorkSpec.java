package app.support;

import context.ExecContext;

import coroutine.SuspendBlock;

import functions.BiAction;

import jobs.PendingResult;

public final class WorkSpec {
    public final SuspendBlock block;
    public final PendingResult completion;
    public final StoreState lastState;
    public final ExecContext callerContext;

    public WorkSpec(BiAction job, PendingResult coroutineScope, StoreState state, ExecContext job2) {
        // A null context fails here with NullPointerException rather than at later use.
        job2.getClass();
        // The action must be a SuspendBlock, or construction throws ClassCastException.
        this.block = (SuspendBlock) job;
        this.completion = coroutineScope;
        this.lastState = state;
        this.callerContext = job2;
    }
}
