package androidx.work.impl;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import model.WorkDao;

// WorkManager WorkerWrapper: runs one work spec's worker (a) on the task executor (d).
public final class WorkerWrapper {
    public final androidx.work.impl.WorkerWrapperBuilder builder;
    public final androidx.work.impl.model.WorkSpec a;
    public final androidx.work.impl.WorkManagerTaskExecutor d;

    public WorkerWrapper(androidx.work.impl.WorkerWrapperBuilder builder) {
        this.builder = builder;
        this.a = builder.workSpec;
        this.d = builder.taskExecutor;
    }

    // Makes the worker from its class name, starts it on the main thread, waits for its result and
    // records it: success ends one-off work (and enqueues the work waiting on it), retry puts the
    // work back after its backoff, periodic work waits for its next period, failure fails one-off
    // work and the work waiting on it. Work cancelled meanwhile stays so. Returns whether the work
    // must run again (false).
    public boolean run() {
        WorkDao dao = builder.database.x();
        String id = a.id;
        dao.setState(id, "RUNNING");
        Object result;
        try {
            ListenableWorker worker = (ListenableWorker) Class.forName(a.workerClassName).getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(builder.context, new WorkerParameters(java.util.UUID.fromString(id), a.e));
            java.util.concurrent.FutureTask<com.google.common.util.concurrent.ListenableFuture> start = new java.util.concurrent.FutureTask<>(worker::startWork);
            d.i_2.execute(start);
            result = start.get().get();
        } catch (Exception e) {
            androidx.work.Logger.get().warning(Processor.l, "Worker " + a.workerClassName + " failed: " + e);
            result = new work.FailureResult();
        }
        androidx.work.impl.model.WorkSpec now = dao.get(id);
        if (now == null || !"RUNNING".equals(now.state)) {
            return false;
        }
        boolean retry = result instanceof work.RetryResult;
        if (retry || a.isPeriodic()) {
            dao.requeue(id, retry ? a.runAttempt + 1 : 0, retry ? a.periodCount : a.periodCount + 1);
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
