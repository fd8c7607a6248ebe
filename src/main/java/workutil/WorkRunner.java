/*
 * Marks an engine started; the volatile flag makes this visible across threads.
 */
package workutil;

import work.WorkEngine;

/** Starts a WorkManager engine. */
public final class WorkRunner {
    private WorkRunner() {
    }

    public static void start(WorkEngine engine) {
        engine.started = true;
    }
}
