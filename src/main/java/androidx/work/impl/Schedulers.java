/*
 * Reads the enqueued work specs once and hands that same list to each scheduler in turn, so every
 * scheduler sees one snapshot of the queue.
 */
package androidx.work.impl;

import androidx.work.Configuration;

import java.util.List;

// Hands the enqueued work to the schedulers.
public final class Schedulers {
    private Schedulers() {
    }

    public static void schedule(Configuration configuration, WorkDatabase workDatabase, List<Scheduler> schedulers) {
        List<androidx.work.impl.model.WorkSpec> specs = workDatabase.workSpecDao().enqueued();
        for (Scheduler scheduler : schedulers) {
            scheduler.schedule(specs);
        }
    }
}
