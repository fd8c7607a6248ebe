package scope;

import coroutines.CompletedExceptionally;
import coroutines.CoroutineUtils;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.JobSupportKt;

/** A scope coroutine whose outcome the caller sets: tryFinish completes it with a result. */
public class ScopedCoroutine extends AbstractCoroutine<Object> {
    public ScopedCoroutine(CoroutineContext context) {
        super(context, true, true);
    }

    private static Object toJobState(Object result) {
        if (result instanceof CompletedExceptionally) {
            return new kotlinx.coroutines.CompletedExceptionally(((CompletedExceptionally) result).cause, false);
        }
        return result;
    }

    /** Completes with the failure. */
    public void onFailure(CompletedExceptionally failure) {
        makeCompletingOnce$kotlinx_coroutines_core(toJobState(failure));
    }

    /** Completes with the result; UNDECIDED while children still run, else the final state. */
    public Object tryFinish(Object result) {
        Object state = makeCompletingOnce$kotlinx_coroutines_core(toJobState(result));
        if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return CoroutineUtils.UNDECIDED;
        }
        if (state instanceof kotlinx.coroutines.CompletedExceptionally) {
            return new CompletedExceptionally(((kotlinx.coroutines.CompletedExceptionally) state).cause, false);
        }
        return state;
    }

    /** Called after an undispatched completion. */
    public void afterComplete() {
    }
}
