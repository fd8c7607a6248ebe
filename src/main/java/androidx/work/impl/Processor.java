package androidx.work.impl;

import java.util.ArrayList;

// WorkManager's processor: k is its lock, j its execution listeners.
public class Processor {
    public static final String l = "Processor";
    public final Object k = new Object();
    public final ArrayList j = new ArrayList();

    public Processor() {
    }

    // Processor state (read by CallbackRunner 3/4): context, configuration, task
    // executor, database, running wrappers (g) and their start tokens (h), both by work spec id.
    public android.content.Context b;
    public Object c;
    public androidx.work.impl.WorkManagerTaskExecutor d;
    public androidx.work.impl.WorkDatabase e;
    public final java.util.HashMap g = new java.util.HashMap();
    public final java.util.HashMap h = new java.util.HashMap();

    public Processor(android.content.Context context, Object configuration, androidx.work.impl.WorkManagerTaskExecutor taskExecutor, androidx.work.impl.WorkDatabase database) {
        this.b = context;
        this.c = configuration;
        this.d = taskExecutor;
        this.e = database;
    }

    // The running wrapper for the id, or null (callers hold k).
    public WorkerWrapper c(String workSpecId) {
        return (WorkerWrapper) g.get(workSpecId);
    }

    // Forgets the id's wrapper and tokens (callers hold k); returns the wrapper.
    public WorkerWrapper b(String workSpecId) {
        h.remove(workSpecId);
        return (WorkerWrapper) g.remove(workSpecId);
    }

    public void addExecutionListener(ExecutionListener listener) {
        synchronized (k) {
            j.add(listener);
        }
    }

    public void removeExecutionListener(ExecutionListener listener) {
        synchronized (k) {
            j.remove(listener);
        }
    }
}
