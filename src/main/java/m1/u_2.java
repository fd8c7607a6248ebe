package m1;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.Collections;
import java.util.List;

// WorkManager: a(context) is the instance; b its configuration, c its database, d its task
// executor, e its processor (started through launcher), f its schedulers, which get the work again
// after each run (app.map.bridge.TaskRunner 5).
public final class u_2 {
    private static u_2 instance;

    public final Configuration b = new Configuration();
    public final WorkDatabase c;
    public final a2.e_2 d = new a2.e_2();
    public final Context context;
    public final f_2 e;
    public final a2.a_2 launcher;
    public final List<androidx.work.impl.Scheduler> f;

    public static final class Configuration extends androidx.work.Configuration {
        public final l1.k_2 m = new l1.k_2();
    }

    private u_2(Context context) {
        this.context = context;
        c = new WorkDatabase_Impl(context);
        e = new f_2(context, b, d, c);
        launcher = new a2.a_2(e);
        f = Collections.singletonList(new workutil.WorkScheduler(this));
        e.addExecutionListener((id, needsReschedule) -> d.executeOnTaskThread(new app.map.bridge.TaskRunner(f, id, b, c, 5)));
    }

    // The application's WorkManager (one for each application).
    public static synchronized u_2 a(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new u_2(application);
        }
        return instance;
    }
}
