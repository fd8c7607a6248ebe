// Stand-in for androidx.work.impl.Schedulers (work-runtime): hands eligible work to the
// schedulers. The stand-in records each request so the start can see what was rescheduled.
package androidx.work.impl;

import androidx.work.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class Schedulers {
    /** One entry per schedule call: the schedulers it was given. */
    public static final List<List<Scheduler>> requests = new ArrayList<>();

    private Schedulers() {
    }

    public static void schedule(Configuration configuration, WorkDatabase workDatabase, List<Scheduler> schedulers) {
        if (schedulers == null || schedulers.isEmpty()) {
            return;
        }
        synchronized (requests) {
            requests.add(new ArrayList<>(schedulers));
        }
    }
}
