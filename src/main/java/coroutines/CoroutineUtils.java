package coroutines;

import kotlinx.coroutines.JobSupportKt;

/** Job state helpers. */
public final class CoroutineUtils {
    /** Returned by tryFinish while the coroutine still waits for children. */
    public static final Object UNDECIDED = JobSupportKt.COMPLETING_WAITING_CHILDREN;

    private CoroutineUtils() {
    }

    public static Object unbox(Object state) {
        return JobSupportKt.unboxState(state);
    }
}
