package a7;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

// Posted by a Handler dispatcher's delay: resumes the waiting coroutine on that dispatcher.
public final class a_2 implements Runnable {
    public final CancellableContinuation<Unit> continuation;
    public final CoroutineDispatcher dispatcher;

    public a_2(CancellableContinuation<Unit> continuation, CoroutineDispatcher dispatcher) {
        this.continuation = continuation;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        continuation.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }
}
