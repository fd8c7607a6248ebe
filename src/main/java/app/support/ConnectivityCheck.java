package app.support;

import constraint.ConstraintState;

import coroutine.SuspendBlock;

import functions.BiAction;

import helpers.WorkLog;

import intrinsics.Suspension;

import tracking.ConstraintLog;

import workmodel.WorkItem;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kind 0 tests whether a StoreState is not a failure. Kind 1 logs constraint changes for one
 * WorkItem.
 */
public final class ConnectivityCheck extends SuspendBlock implements BiAction {
    public final int kind;
    public Object subject;

    public ConnectivityCheck(WorkItem item, Continuation continuation) {
        super(2, continuation);
        kind = 1;
        subject = item;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // Each call builds a fresh instance through create, so no per-call state lives on
                // this one.
                return ((ConnectivityCheck) create((StoreState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ConnectivityCheck) create((ConstraintState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                {
                    ConnectivityCheck check = new ConnectivityCheck(2, continuation);
                    check.subject = value;
                    return check;
                }
            default:
                // Kind 1 carries its WorkItem into the new instance and ignores the value
                // argument.
                return new ConnectivityCheck((WorkItem) this.subject, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int kind = this.kind;
        Suspension.getCOROUTINE_SUSPENDED();
        switch (kind) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // True for every state except FailedState.
                return !((StoreState) this.subject instanceof FailedState);
            default:
                {
                    ResultKt.throwOnFailure(obj);
                    String tag = ConstraintLog.TAG;
                    WorkItem item = (WorkItem) this.subject;
                    WorkLog.get().debug(tag, "Constraints changed for " + item);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * This constructor always gives kind 0. create sets subject afterwards.
     */
    public ConnectivityCheck(int arity, Continuation continuation) {
        super(arity, continuation);
        this.kind = 0;
    }
}
