package jobs;

import blocks.AwaitBlock;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupportKt;

/** Coroutine helpers for running a block to completion on the calling thread. */
public final class Jobs {
    private Jobs() {
    }

    /** A new, parentless deferred result. */
    public static CompletableDeferred newPending() {
        return CompletableDeferredKt.CompletableDeferred((Job) null);
    }

    /** The context for a new coroutine: the original with the added context on top. */
    public static CoroutineContext combine(CoroutineContext original, CoroutineContext added, boolean isNewCoroutine) {
        return original.plus(added);
    }

    /** Blocks the thread on the context until the block completes. */
    public static Object await(CoroutineContext context, AwaitBlock block) throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }

    /** The value of a completed job state. */
    public static Object unbox(Object state) {
        return JobSupportKt.unboxState(state);
    }
}
