package androidx.work.impl.background.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

// The JobService the system starts for WorkManager: it hands the enqueued work to the schedulers,
// which run what is due.
public class SystemJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        androidx.work.impl.WorkManagerImpl workManager = androidx.work.impl.WorkManagerImpl.getInstance(this);
        androidx.work.impl.Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
