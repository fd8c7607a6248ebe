/*
 * Singleton accessor that reads a kotlinx JobSupport's internal state object; get throws
 * ClassCastException for anything that is not a JobSupport.
 */
package jobs;

import kotlinx.coroutines.JobSupport;

/** Reads a job's state object (STATE.get(job)). */
public final class JobBase {
    public static final JobBase STATE = new JobBase();

    private JobBase() {
    }

    public Object get(Object job) {
        return ((JobSupport) job).getState$kotlinx_coroutines_core();
    }
}
