/*
 * Holds in final fields everything one WorkerWrapper reads. The wrapper takes the work spec and
 * the task executor from here, reaches the dao through database, and passes context to the
 * worker's constructor. Configuration, foregroundProcessor and tags are carried as given.
 */
package androidx.work.impl;

import android.content.Context;

import java.util.List;

// WorkManager WorkerWrapper.Builder: what a wrapper needs to run one work spec.
public final class WorkerWrapperBuilder {
    public final Context context;
    public final Object configuration;
    public final androidx.work.impl.WorkManagerTaskExecutor taskExecutor;
    public final androidx.work.impl.Processor foregroundProcessor;
    public final androidx.work.impl.WorkDatabase database;
    public final androidx.work.impl.model.WorkSpec workSpec;
    public final List tags;

    public WorkerWrapperBuilder(Context context, Object configuration, androidx.work.impl.WorkManagerTaskExecutor taskExecutor, androidx.work.impl.Processor foregroundProcessor,
                androidx.work.impl.WorkDatabase database, androidx.work.impl.model.WorkSpec workSpec, List tags) {
        this.context = context;
        this.configuration = configuration;
        this.taskExecutor = taskExecutor;
        this.foregroundProcessor = foregroundProcessor;
        this.database = database;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
