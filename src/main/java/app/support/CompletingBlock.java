/*
 * A coroutine body that runs a suspending block in the scope it was created with and completes a
 * CompletableDeferred with the block's value or its failure. invoke builds a fresh copy bound to
 * the scope through create and starts it. invokeSuspend is a two-state machine: label 0 starts the
 * block, and label 1 takes the result it resumes with.
 */
package app.support;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

/** Suspend lambda { deferred.completeWith(runCatching { block() }) }. */
public final class CompletingBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CompletableDeferred deferred;
    public final Function2 block;
    public Object scope;
    public int label;

    public CompletingBlock(CompletableDeferred deferred, Function2 block, Continuation continuation) {
        super(2, continuation);
        this.deferred = deferred;
        this.block = block;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Each invoke works on a new instance, so label and scope are never shared between runs.
        return ((CompletingBlock) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object value, Continuation continuation) {
        CompletingBlock copy = new CompletingBlock(deferred, block, continuation);
        copy.scope = value;
        return copy;
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object outcome;
        try {
            if (label == 0) {
                ResultKt.throwOnFailure(result);
                label = 1;
                outcome = block.invoke(scope, this);
                // When the block suspends, the deferred stays incomplete until resumption
                // re-enters here with label 1.
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return outcome;
                }
            } else if (label == 1) {
                ResultKt.throwOnFailure(result);
                outcome = result;
            } else {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        } catch (Throwable thrown) {
            // Failures from the block, from a failed resume result or from an out-of-order resume
            // all become a failed Result, so the deferred is completed instead of the exception
            // escaping.
            outcome = ResultKt.createFailure(thrown);
        }
        CompletableDeferredKt.completeWith(deferred, outcome);
        return Unit.INSTANCE;
    }
}
