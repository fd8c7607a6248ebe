/*
 * Enqueues or updates periodic work under one name. It looks up the specs under that name and
 * picks an unfinished one. If there is none, it enqueues the request through a KEEP continuation;
 * otherwise it rewrites that spec from the request and hands the queue to the schedulers.
 */
package androidx.work.impl.utils;

import java.util.Collections;
import java.util.List;

import model.WorkDao;

// A named WorkManager operation; kind 1 = enqueue-or-update periodic work under a name.
public final class UniquePeriodicWorkOperation implements Runnable {
    public final int kind;
    public final androidx.work.impl.WorkManagerImpl workManager;
    public final androidx.work.PeriodicWorkRequest request;
    public final String name;

    public UniquePeriodicWorkOperation(int kind, androidx.work.impl.WorkManagerImpl workManager, androidx.work.PeriodicWorkRequest request, String name) {
        this.kind = kind;
        this.workManager = workManager;
        this.request = request;
        this.name = name;
    }

    // Updates the unfinished periodic work under name in place (its next generation), or
    // enqueues request when there is none.
    @Override
    public void run() {
        WorkDao dao = workManager.workDatabase.workSpecDao();
        List<androidx.work.impl.model.WorkSpec> existing = dao.specsForName(name);
        androidx.work.impl.model.WorkSpec current = null;
        for (androidx.work.impl.model.WorkSpec spec : existing) {
            // Later matches overwrite earlier ones, so when several specs are unfinished, the last
            // one in the list is the one updated.
            if (!WorkDao.isFinished(spec.state)) {
                current = spec;
            }
        }
        if (current == null) {
            // KEEP is enough, since no unfinished work exists under the name. The continuation
            // finds the same and inserts the request without blocking it.
            new androidx.work.impl.WorkContinuationImpl(workManager, name, androidx.work.ExistingWorkPolicy.KEEP, Collections.singletonList(request)).enqueue();
            return;
        }
        if (!current.isPeriodic()) {
            throw new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.");
        }
        // The existing id is kept and the request's spec is applied to it, and the schedulers then
        // get the changed queue.
        dao.update(current.id, request.spec);
        androidx.work.impl.Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
    }
}
