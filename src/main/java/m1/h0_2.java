package m1;

import android.content.Context;

import androidx.work.Worker;

// WorkManager WorkerWrapper: runs one work spec's worker (a) on the task executor (d).
public final class h0_2 {
    public final f.h0_2 builder;
    public final t1.q a;
    public final a2.e_2 d;
    private volatile Worker worker;

    public h0_2(f.h0_2 builder) {
        this.builder = builder;
        this.a = builder.workSpec;
        this.d = builder.taskExecutor;
    }

    // Runs the worker once and records the outcome; true when the work must run again.
    public boolean run() {
        androidx.work.impl.WorkDatabase db = builder.database;
        String id = a.id;
        db.x().setState(id, "RUNNING");
        try {
            Class<?> type = Class.forName(a.workerClassName);
            Worker w = (Worker) type.getConstructor(Context.class).newInstance(builder.context);
            worker = w;
            w.doWork();
            if (w.isStopped()) {
                db.x().setState(id, "ENQUEUED");
                return true;
            }
            db.x().setState(id, a.isPeriodic() ? "ENQUEUED" : "SUCCEEDED");
            return false;
        } catch (ReflectiveOperationException | ClassCastException e) {
            androidx.work.Logger.get().warning(f_2.l, "Could not create worker " + a.workerClassName + ": " + e);
            db.x().setState(id, "FAILED");
            return false;
        } catch (RuntimeException e) {
            androidx.work.Logger.get().warning(f_2.l, "Worker " + a.workerClassName + " failed: " + e);
            db.x().setState(id, "FAILED");
            return false;
        }
    }

    // Asks a running worker to stop.
    public void interrupt() {
        Worker w = worker;
        if (w != null) {
            w.stop();
        }
    }
}
