/*
 * Keeps one WorkManager per application context and wires its parts in the constructor: the
 * database, then the processor, the launcher and a single scheduler. After the processor reports a
 * finished execution, a task on the serial background executor hands work back to the schedulers.
 */
package androidx.work.impl;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.Collections;
import java.util.List;

// WorkManager: getInstance(context) is the instance; its processor is started through launcher,
// and its schedulers get the work again after each run (app.map.bridge.TaskRunner 5).
public final class WorkManagerImpl {
    private static WorkManagerImpl instance;

    public final Configuration configuration = new Configuration();
    public final WorkDatabase workDatabase;
    public final androidx.work.impl.WorkManagerTaskExecutor workTaskExecutor = new androidx.work.impl.WorkManagerTaskExecutor();
    public final Context context;
    public final Processor processor;
    public final androidx.work.impl.WorkLauncherImpl launcher;
    public final List<androidx.work.impl.Scheduler> schedulers;

    public static final class Configuration extends androidx.work.Configuration {
        public final androidx.work.Tracer tracer = new androidx.work.Tracer();
    }

    private WorkManagerImpl(Context context) {
        this.context = context;
        // Built first, because the processor and the execution listener below both take it.
        workDatabase = new WorkDatabase_Impl(context);
        processor = new Processor(context, configuration, workTaskExecutor, workDatabase);
        launcher = new androidx.work.impl.WorkLauncherImpl(processor);
        // There is only one scheduler, and the list cannot be modified.
        schedulers = Collections.singletonList(new workutil.WorkScheduler(this));
        // The listener does no work itself. It posts a task to the serial background executor, so
        // reschedules queue up one behind another.
        processor.addExecutionListener((id, needsReschedule) -> workTaskExecutor.executeOnTaskThread(new app.map.bridge.TaskRunner(schedulers, id, configuration, workDatabase, 5)));
    }

    // The application's WorkManager (one for each application).
    public static synchronized WorkManagerImpl getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with a different application context replaces the instance; the old one is
        // dropped, not closed.
        if (instance == null || instance.context != application) {
            instance = new WorkManagerImpl(application);
        }
        return instance;
    }
}
