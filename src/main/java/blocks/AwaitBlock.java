/*
 * A suspend lambda that waits for its deferred and returns the completed value. invoke builds a
 * fresh copy through create and starts it at label 0. invokeSuspend either finishes at once or
 * suspends, then resumes at label 1 with the awaited value.
 */
package blocks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;

/** Suspend lambda { deferred.await() }. */
public final class AwaitBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CompletableDeferred deferred;
    public int label;

    public AwaitBlock(CompletableDeferred deferred, Continuation continuation, int arity) {
        super(arity, continuation);
        this.deferred = deferred;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Each invocation runs on a new instance, so one lambda object can be invoked many times
        // without reusing its label.
        return ((AwaitBlock) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object value, Continuation continuation) {
        // The scope value is dropped; only the deferred carries over to the copy.
        return new AwaitBlock(deferred, continuation, 2);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (label == 0) {
            ResultKt.throwOnFailure(result);
            label = 1;
            // await gives either the value or COROUTINE_SUSPENDED; in the second case the value
            // arrives later as result.
            Object value = deferred.await(this);
            return value == suspended ? suspended : value;
        }
        if (label == 1) {
            ResultKt.throwOnFailure(result);
            // The resumed result is the awaited value, returned as is.
            return result;
        }
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
}
