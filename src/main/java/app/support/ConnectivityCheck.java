/*
 * Two suspending lambdas share this class, and kind picks which one runs. Kind 0 takes a
 * StoreState and yields whether it is not a FailedState. Kind 1 holds a WorkSpec and logs at debug
 * level that its constraints changed, ignoring the ConstraintsState it receives. invoke always
 * builds a fresh copy through create and runs it at once, so each call works on its own subject.
 */
package app.support;

import androidx.work.impl.constraints.ConstraintsState;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import androidx.work.Logger;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import tracking.ConstraintLog;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ConnectivityCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in invoke, create and invokeSuspend: the WorkSpec constructor sets 1 and
     * the arity constructor sets 0.
     */
    public final int kind;
    /**
     * For kind 0 this is the state under test, set by create from the argument; for kind 1 it is
     * the WorkSpec, carried into every copy.
     */
    public Object subject;

    public ConnectivityCheck(androidx.work.impl.model.WorkSpec item, Continuation continuation) {
        super(2, continuation);
        kind = 1;
        subject = item;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        switch (kind) {
            case 0:
                return ((ConnectivityCheck) create((StoreState) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ConnectivityCheck) create((ConstraintsState) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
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
                // Kind 1 keeps its WorkSpec and drops the incoming value, so the log line names
                // the spec and not the new constraints state.
                return new ConnectivityCheck((androidx.work.impl.model.WorkSpec) this.subject, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (kind) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Example: a FailedState gives false and an InitialState gives true; the result is
                // boxed as a Boolean.
                return !((StoreState) this.subject instanceof FailedState);
            default:
                {
                    ResultKt.throwOnFailure(result);
                    String tag = ConstraintLog.TAG;
                    androidx.work.impl.model.WorkSpec item = (androidx.work.impl.model.WorkSpec) this.subject;
                    Logger.get().debug(tag, "Constraints changed for " + item);
                    return Unit.INSTANCE;
                }
        }
    }

    public ConnectivityCheck(int arity, Continuation continuation) {
        super(arity, continuation);
        this.kind = 0;
    }
}
