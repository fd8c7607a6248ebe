package executor;

import androidx.work.impl.WorkDatabase;

import android.util.Log;

// WorkManager's work launcher over a database: stopWork(token, reason) stops the work of token's
// id with the reason; database is the database it works on.
public final class BigTextStyle {
    public final WorkDatabase database;

    public BigTextStyle(WorkDatabase database) {
        this.database = database;
    }

    public void stopWork(m1.k_2 token, int reason) {
        String id = token.a.a;
        synchronized (database) {
            t1.q spec = database.specs.get(id);
            if (spec == null) {
                return;
            }
            spec.stopReason = reason;
            if ("RUNNING".equals(spec.state)) {
                spec.state = "ENQUEUED";
            }
        }
        Log.d("WorkLauncher", "Stopping work " + id + " with reason " + reason);
        database.notifyChanged();
    }
}
