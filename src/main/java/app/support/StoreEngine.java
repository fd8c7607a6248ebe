/*
 * Runs init to completion at most once, even with concurrent callers. runInit checks done without
 * the lock as a fast path, then takes the gate and checks again. Waiting callers therefore find
 * done true and return without running init. The PendingCollector frame holds the gate across
 * suspensions, with label 0 before locking, 1 once locked and 2 after init resumes. Once taken,
 * the gate is released on every exit path. If init throws, done stays false, so a later call runs
 * it again.
 */
package app.support;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/** Runs a store's initialisation once; later calls return at once. */
public final class StoreEngine {
    public final Mutex gate = MutexKt.Mutex(false);
    /** suspend () -> Unit, invoked with the continuation only. */
    public final Function1 init;
    /**
     * Volatile so that the unlocked check in runInit sees a write made by another thread.
     */
    public volatile boolean done;

    public StoreEngine(Function1 init) {
        this.init = init;
    }

    public static Object runInit(StoreEngine engine, Continuation continuation) {
        PendingCollector frame;
        if (continuation instanceof PendingCollector && (((PendingCollector) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (PendingCollector) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new PendingCollector(engine, (ContinuationImpl) continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                if (engine.done) {
                    return Unit.INSTANCE;
                }
                // Kept in the frame so that code resumed after a suspension can still unlock it.
                frame.gate = engine.gate;
                frame.label = 1;
                if (frame.gate.lock(null, frame) == suspended) {
                    return suspended;
                }
                // fall through: the gate is held
            case 1:
                try {
                    if (frame.label == 1) {
                        ResultKt.throwOnFailure(frame.result);
                    }
                    // Another caller may have finished init while this one waited for the gate.
                    if (engine.done) {
                        frame.gate.unlock(null);
                        return Unit.INSTANCE;
                    }
                    frame.label = 2;
                    // If init suspends, the gate stays held until the resume reaches case 2.
                    if (engine.init.invoke(frame) == suspended) {
                        return suspended;
                    }
                } catch (Throwable thrown) {
                    frame.gate.unlock(null);
                    throw thrown;
                }
                break;
            case 2:
                try {
                    // A failure from the suspended init releases the gate and propagates; done is
                    // not set.
                    ResultKt.throwOnFailure(frame.result);
                } catch (Throwable thrown) {
                    frame.gate.unlock(null);
                    throw thrown;
                }
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Set before unlocking, so the next caller to take the gate sees true and returns at once.
        engine.done = true;
        frame.gate.unlock(null);
        return Unit.INSTANCE;
    }
}
