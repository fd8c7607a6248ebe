package androidx.work.impl;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import model.WorkDao;

// WorkManager WorkerWrapper: runs one work spec's worker on the task executor.
public final class WorkerWrapper {
    public final androidx.work.impl.WorkerWrapperBuilder builder;
    public final androidx.work.impl.model.WorkSpec workSpec;
    public final androidx.work.impl.WorkManagerTaskExecutor workTaskExecutor;

    public WorkerWrapper(androidx.work.impl.WorkerWrapperBuilder builder) {
        this.builder = builder;
        this.workSpec = builder.workSpec;
        this.workTaskExecutor = builder.taskExecutor;
    }

    // Makes the worker from its class name, starts it on the main thread, waits for its result and
    // records it: success ends one-off work (and enqueues the work waiting on it), retry puts the
    // work back after its backoff, periodic work waits for its next period, failure fails one-off
    // work and the work waiting on it. Work cancelled meanwhile stays so. Returns whether the work
    // must run again (false).
    public boolean run() {
        WorkDao dao = builder.database.workSpecDao();
        String id = workSpec.id;
        dao.setState(id, "RUNNING");
        Object result;
        try {
            ListenableWorker worker = (ListenableWorker) Class.forName(workSpec.workerClassName).getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(builder.context, new WorkerParameters(java.util.UUID.fromString(id), workSpec.input));
            java.util.concurrent.FutureTask<com.google.common.util.concurrent.ListenableFuture> start = new java.util.concurrent.FutureTask<>(worker::startWork);
            workTaskExecutor.mainThreadExecutor.execute(start);
            result = start.get().get();
        } catch (Exception e) {
            androidx.work.Logger.get().warning(Processor.TAG, "Worker " + workSpec.workerClassName + " failed: " + e);
            result = new work.FailureResult();
        }
        androidx.work.impl.model.WorkSpec now = dao.get(id);
        if (now == null || !"RUNNING".equals(now.state)) {
            return false;
        }
        boolean retry = result instanceof work.RetryResult;
        if (retry || workSpec.isPeriodic()) {
            dao.requeue(id, retry ? workSpec.runAttempt + 1 : 0, retry ? workSpec.periodCount : workSpec.periodCount + 1);
        } else if (result instanceof work.SuccessResult) {
            dao.setState(id, "SUCCEEDED");
            dao.unblock();
        } else {
            dao.setState(id, "FAILED");
            dao.endDependents(id, "FAILED");
        }
        return false;
    }
}
