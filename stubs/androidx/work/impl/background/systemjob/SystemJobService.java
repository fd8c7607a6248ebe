// Stand-in for work-runtime's SystemJobService (not served on Maven Central): the JobService
// that the JobScheduler runs WorkManager jobs through. Jobs are not run by this stand-in.
package androidx.work.impl.background.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class SystemJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
