package executor;

import androidx.work.impl.WorkDatabase;

import android.util.Log;

// WorkManager's work launcher over a database: stopWork(token, reason) stops the work of token's
// id with the reason; database is the database it works on.
public final class WorkLauncher {
    public final WorkDatabase database;

    public WorkLauncher(WorkDatabase database) {
        this.database = database;
    }

    public void stopWork(androidx.work.impl.StartStopToken token, int reason) {
        String id = token.id.workSpecId;
        androidx.work.impl.model.WorkSpec spec = database.workSpecDao().get(id);
        if (spec != null && "RUNNING".equals(spec.state)) {
            database.workSpecDao().setState(id, "ENQUEUED");
        }
        Log.d("WorkLauncher", "Stopping work " + id + " with reason " + reason);
    }
}
