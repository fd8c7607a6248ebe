package workutil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// WorkManager's scheduler in the app's process: enqueued work runs through the processor
// (app.map.bridge.CallbackRunner 4) once it is due (AppUtils.computeRetryDelay: its initial delay,
// backoff or period with flex, waited for on the main looper) and its network constraint holds
// (checked again when the default network comes).
public final class WorkScheduler extends ConnectivityManager.NetworkCallback implements androidx.work.impl.Scheduler {
    private final m1.u_2 workManager;
    private final ConnectivityManager connectivity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public WorkScheduler(m1.u_2 workManager) {
        this.workManager = workManager;
        connectivity = workManager.context.getSystemService(ConnectivityManager.class);
        connectivity.registerDefaultNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {
        androidx.work.impl.Schedulers.schedule(workManager.b, workManager.c, workManager.f);
    }

    @Override
    public void schedule(List<t1.q> specs) {
        for (t1.q spec : specs) {
            cancel(spec.id);
            Runnable start = () -> start(spec);
            long delay = app.util.AppUtils.computeRetryDelay(spec.runAttempt > 0, spec.runAttempt, spec.backoffPolicy, spec.backoffDelayDuration,
                    spec.lastEnqueue, spec.periodCount, spec.isPeriodic(), spec.initialDelay, spec.flexDuration, spec.intervalDuration,
                    Long.MAX_VALUE) - System.currentTimeMillis();
            synchronized (pending) {
                pending.put(spec.id, start);
            }
            handler.postDelayed(start, Math.max(delay, 0));
        }
    }

    @Override
    public void cancel(String workSpecId) {
        Runnable start;
        synchronized (pending) {
            start = pending.remove(workSpecId);
        }
        if (start != null) {
            handler.removeCallbacks(start);
        }
    }

    // Starts the work unless it changed since it was scheduled or its network is missing.
    private void start(t1.q spec) {
        t1.q now = workManager.c.x().get(spec.id);
        String network = spec.j.networkType;
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        if (now == null || !"ENQUEUED".equals(now.state) || now.lastEnqueue != spec.lastEnqueue || !network.equals("not_required")
                && (active == null || !active.isConnected() || network.equals("unmetered") && connectivity.isActiveNetworkMetered())) {
            return;
        }
        workManager.d.executeOnTaskThread(new app.map.bridge.CallbackRunner(workManager.launcher, new m1.k_2(new t1.j_2(spec.id, spec.t)), null, 4));
    }
}
