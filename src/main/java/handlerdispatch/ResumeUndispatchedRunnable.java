/*
 * Runnable that, when run, resumes a suspended coroutine with Unit on the dispatcher it was given.
 */
package handlerdispatch;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

// Posted by a Handler dispatcher's delay: resumes the waiting coroutine on that dispatcher.
public final class ResumeUndispatchedRunnable implements Runnable {
    public final CancellableContinuation<Unit> continuation;
    public final CoroutineDispatcher dispatcher;

    public ResumeUndispatchedRunnable(CancellableContinuation<Unit> continuation, CoroutineDispatcher dispatcher) {
        this.continuation = continuation;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // resumeUndispatched resumes in place instead of dispatching again when the continuation's
        // dispatcher is this one; Unit is the value the waiting code gets back.
        continuation.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }
}
