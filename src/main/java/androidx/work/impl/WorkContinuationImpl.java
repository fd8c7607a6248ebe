package androidx.work.impl;

import java.util.List;

import model.WorkDao;

// A unique-work continuation: enqueue() enqueues requests under name following policy.
public final class WorkContinuationImpl {
    public final WorkManagerImpl workManager;
    public final String name;
    public final androidx.work.ExistingWorkPolicy policy;
    public final List requests;

    public WorkContinuationImpl(WorkManagerImpl workManager, String name, androidx.work.ExistingWorkPolicy policy, List requests) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    // KEEP leaves unfinished work under the name alone; REPLACE cancels it first; APPEND and
    // APPEND_OR_REPLACE add the new work, blocked, after it. Then the schedulers get the work.
    public void enqueue() {
        WorkDao dao = workManager.workDatabase.workSpecDao();
        List<String> unfinished = new java.util.ArrayList<>();
        for (androidx.work.impl.model.WorkSpec spec : dao.specsForName(name)) {
            if (!WorkDao.isFinished(spec.state)) {
                unfinished.add(spec.id);
            }
        }
        if (policy == androidx.work.ExistingWorkPolicy.KEEP && !unfinished.isEmpty()) {
            return;
        }
        if (policy == androidx.work.ExistingWorkPolicy.REPLACE) {
            for (String id : unfinished) {
                dao.setState(id, "CANCELLED");
            }
            unfinished.clear();
        }
        for (Object request : requests) {
            androidx.work.impl.model.WorkSpec spec = request instanceof androidx.work.OneTimeWorkRequest ? ((androidx.work.OneTimeWorkRequest) request).spec : ((androidx.work.PeriodicWorkRequest) request).spec;
            if (!unfinished.isEmpty()) {
                spec.state = "BLOCKED";
            }
            dao.insert(spec, name, spec.tags, unfinished);
        }
        androidx.work.impl.Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
    }
}
