package androidx.work.impl;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.Collections;
import java.util.List;

// WorkManager: a(context) is the instance; b its configuration, c its database, d its task
// executor, e its processor (started through launcher), f its schedulers, which get the work again
// after each run (app.map.bridge.TaskRunner 5).
public final class WorkManagerImpl {
    private static WorkManagerImpl instance;

    public final Configuration b = new Configuration();
    public final WorkDatabase c;
    public final androidx.work.impl.WorkManagerTaskExecutor d = new androidx.work.impl.WorkManagerTaskExecutor();
    public final Context context;
    public final Processor e;
    public final androidx.work.impl.WorkLauncherImpl launcher;
    public final List<androidx.work.impl.Scheduler> f;

    public static final class Configuration extends androidx.work.Configuration {
        public final androidx.work.Tracer m = new androidx.work.Tracer();
    }

    private WorkManagerImpl(Context context) {
        this.context = context;
        c = new WorkDatabase_Impl(context);
        e = new Processor(context, b, d, c);
        launcher = new androidx.work.impl.WorkLauncherImpl(e);
        f = Collections.singletonList(new workutil.WorkScheduler(this));
        e.addExecutionListener((id, needsReschedule) -> d.executeOnTaskThread(new app.map.bridge.TaskRunner(f, id, b, c, 5)));
    }

    // The application's WorkManager (one for each application).
    public static synchronized WorkManagerImpl a(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new WorkManagerImpl(application);
        }
        return instance;
    }
}
