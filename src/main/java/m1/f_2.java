package m1;

import java.util.ArrayList;

// WorkManager's processor: k is its lock, j its execution listeners.
public class f_2 {
    public static final String l = "Processor";
    public final Object k = new Object();
    public final ArrayList j = new ArrayList();

    public f_2() {
    }

    // Processor state (read by CallbackRunner 3/4): context, configuration, task
    // executor, database, running wrappers (g) and their start tokens (h), both by work spec id.
    public android.content.Context b;
    public Object c;
    public a2.e_2 d;
    public androidx.work.impl.WorkDatabase e;
    public final java.util.HashMap g = new java.util.HashMap();
    public final java.util.HashMap h = new java.util.HashMap();

    public f_2(android.content.Context context, Object configuration, a2.e_2 taskExecutor, androidx.work.impl.WorkDatabase database) {
        this.b = context;
        this.c = configuration;
        this.d = taskExecutor;
        this.e = database;
    }

    // The running wrapper for the id, or null (callers hold k).
    public h0_2 c(String workSpecId) {
        return (h0_2) g.get(workSpecId);
    }

    // Forgets the id's wrapper and tokens (callers hold k); returns the wrapper.
    public h0_2 b(String workSpecId) {
        h.remove(workSpecId);
        return (h0_2) g.remove(workSpecId);
    }

    public void addExecutionListener(c_2 listener) {
        synchronized (k) {
            j.add(listener);
        }
    }

    public void removeExecutionListener(c_2 listener) {
        synchronized (k) {
            j.remove(listener);
        }
    }
}
