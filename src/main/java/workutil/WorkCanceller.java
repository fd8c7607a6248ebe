package workutil;

import model.WorkDao;

// Cancels work by id.
public final class WorkCanceller {
    private WorkCanceller() {
    }

    // Marks the work, and the work waiting on it, CANCELLED unless it has already finished; no
    // scheduler runs it any more.
    public static void cancel(String id, androidx.work.impl.WorkManagerImpl workManager) {
        WorkDao dao = workManager.workDatabase.workSpecDao();
        androidx.work.impl.model.WorkSpec spec = dao.get(id);
        if (spec != null && !WorkDao.isFinished(spec.state)) {
            dao.setState(id, "CANCELLED");
            dao.endDependents(id, "CANCELLED");
        }
        for (androidx.work.impl.Scheduler scheduler : workManager.schedulers) {
            scheduler.cancel(id);
        }
    }
}
