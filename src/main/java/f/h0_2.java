package f;

import android.content.Context;

import java.util.List;

// WorkManager WorkerWrapper.Builder: what a wrapper needs to run one work spec.
public final class h0_2 {
    public final Context context;
    public final Object configuration;
    public final a2.e_2 taskExecutor;
    public final m1.f_2 foregroundProcessor;
    public final androidx.work.impl.WorkDatabase database;
    public final t1.q workSpec;
    public final List tags;

    public h0_2(Context context, Object configuration, a2.e_2 taskExecutor, m1.f_2 foregroundProcessor,
                androidx.work.impl.WorkDatabase database, t1.q workSpec, List tags) {
        this.context = context;
        this.configuration = configuration;
        this.taskExecutor = taskExecutor;
        this.foregroundProcessor = foregroundProcessor;
        this.database = database;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
