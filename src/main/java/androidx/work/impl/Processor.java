package androidx.work.impl;

import java.util.ArrayList;

// WorkManager's processor.
public class Processor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList outerListeners = new ArrayList();

    public Processor() {
    }

    // Processor state (read by CallbackRunner): context, configuration, task
    // executor, database, running wrappers (enqueuedWorkMap) and their start tokens (workRuns),
    // both by work spec id.
    public android.content.Context appContext;
    public Object configuration;
    public androidx.work.impl.WorkManagerTaskExecutor workTaskExecutor;
    public androidx.work.impl.WorkDatabase workDatabase;
    public final java.util.HashMap enqueuedWorkMap = new java.util.HashMap();
    public final java.util.HashMap workRuns = new java.util.HashMap();

    public Processor(android.content.Context context, Object configuration, androidx.work.impl.WorkManagerTaskExecutor taskExecutor, androidx.work.impl.WorkDatabase database) {
        this.appContext = context;
        this.configuration = configuration;
        this.workTaskExecutor = taskExecutor;
        this.workDatabase = database;
    }

    // The running wrapper for the id, or null (callers hold lock).
    public WorkerWrapper getWorkerWrapperUnsafe(String workSpecId) {
        return (WorkerWrapper) enqueuedWorkMap.get(workSpecId);
    }

    // Forgets the id's wrapper and tokens (callers hold lock); returns the wrapper.
    public WorkerWrapper cleanUpWorkerUnsafe(String workSpecId) {
        workRuns.remove(workSpecId);
        return (WorkerWrapper) enqueuedWorkMap.remove(workSpecId);
    }

    public void addExecutionListener(ExecutionListener listener) {
        synchronized (lock) {
            outerListeners.add(listener);
        }
    }

    public void removeExecutionListener(ExecutionListener listener) {
        synchronized (lock) {
            outerListeners.remove(listener);
        }
    }
}
