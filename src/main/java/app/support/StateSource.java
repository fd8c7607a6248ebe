/*
 * Forwards a collection request to the wrapped upstream flow, written out as a Kotlin suspend
 * state machine. collect returns COROUTINE_SUSPENDED while upstream waits, and Unit once upstream
 * finishes. The StateContinuation frame keeps the label between the first call and its resumption.
 */
package app.support;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** A flow of store states that hands every upstream value to the collector. */
public final class StateSource {
    public final Flow upstream;

    public StateSource(Flow upstream) {
        this.upstream = upstream;
    }

    public Object collect(Object collector, Continuation continuation) {
        StateContinuation frame;
        // A StateContinuation with its sign bit set is this call being resumed, so the bit is
        // cleared and the frame reused. Any other continuation gets a new frame wrapping it.
        if (continuation instanceof StateContinuation && (((StateContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (StateContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StateContinuation(this, continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (frame.label == 0) {
            ResultKt.throwOnFailure(frame.result);
            // The label moves to 1 before upstream runs, so a resume after suspension takes the
            // branch below instead of collecting again.
            frame.label = 1;
            if (upstream.collect((FlowCollector) collector, frame) == suspended) {
                return suspended;
            }
        } else if (frame.label == 1) {
            // Resumed after upstream suspended; a failure from upstream is rethrown here.
            ResultKt.throwOnFailure(frame.result);
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
