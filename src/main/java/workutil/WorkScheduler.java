/*
 * Keeps one delayed start per work id on the main looper. schedule computes when each spec is due
 * and posts a runnable, and cancel withdraws it. At that moment start re-reads the spec and checks
 * its constraints before handing it to the task thread. The network callback and broadcast
 * receiver set up in the constructor re-run WorkManager's scheduling pass, which comes back
 * through schedule, so blocked work gets another chance. pending is shared across threads under
 * its own lock, while storageLow is written by the receiver and read by start, both on the main
 * thread.
 */
package workutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// WorkManager's scheduler in the app's process: enqueued work runs through the processor
// (app.map.bridge.CallbackRunner 4) once it is due (AppUtils.computeRetryDelay: its initial delay,
// backoff or period with flex, waited for on the main looper) and each of its constraints holds: the
// network, charging and battery not low (the sticky battery broadcast), storage not low (the last
// storage broadcast) and device idle (checked again when the default network comes or the power,
// battery, storage or idle state changes).
public final class WorkScheduler extends ConnectivityManager.NetworkCallback implements androidx.work.impl.Scheduler {
    private final androidx.work.impl.WorkManagerImpl workManager;
    private final ConnectivityManager connectivity;
    /**
     * Delayed starts run on the main thread, the same thread as the receiver, so storageLow needs
     * no lock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a work id to its posted runnable so that cancel can remove exactly that callback.
     */
    private final Map<String, Runnable> pending = new HashMap<>();
    /**
     * Stays false until a storage broadcast arrives.
     */
    private boolean storageLow;

    public WorkScheduler(androidx.work.impl.WorkManagerImpl workManager) {
        this.workManager = workManager;
        connectivity = workManager.context.getSystemService(ConnectivityManager.class);
        connectivity.registerDefaultNetworkCallback(this);
        IntentFilter changes = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        for (String action : new String[] {Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_BATTERY_LOW,
                Intent.ACTION_BATTERY_OKAY, Intent.ACTION_DEVICE_STORAGE_LOW, Intent.ACTION_DEVICE_STORAGE_OK}) {
            changes.addAction(action);
        }
        workManager.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two storage actions touch storageLow: LOW sets it and OK clears it.
                if (intent.getAction().startsWith("android.intent.action.DEVICE_STORAGE_")) {
                    storageLow = intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW);
                }
                // Sticky broadcasts replayed at registration only update storageLow and trigger no
                // scheduling pass.
                if (!isInitialStickyBroadcast()) {
                    androidx.work.impl.Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
                }
            }
        }, changes, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onAvailable(Network network) {
        androidx.work.impl.Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
    }

    @Override
    public void schedule(List<androidx.work.impl.model.WorkSpec> specs) {
        for (androidx.work.impl.model.WorkSpec spec : specs) {
            // Drops any earlier start for this id, so scheduling a spec again replaces its start
            // rather than adding a second one.
            cancel(spec.id);
            Runnable start = () -> start(spec);
            // The helper yields an absolute time, so the current time is subtracted. A due time
            // 1500 ms in the past gives -1500, which is posted below as 0.
            long delay = app.util.AppUtils.computeRetryDelay(spec.runAttempt > 0, spec.runAttempt, spec.backoffPolicy, spec.backoffDelayDuration,
                    spec.lastEnqueue, spec.periodCount, spec.isPeriodic(), spec.initialDelay, spec.flexDuration, spec.intervalDuration,
                    Long.MAX_VALUE) - System.currentTimeMillis();
            // schedule and cancel can be called from other threads, so the map is touched only
            // under its lock.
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

    // Starts the work unless it changed since it was scheduled or one of its constraints does not hold.
    private void start(androidx.work.impl.model.WorkSpec spec) {
        // The spec is read again. A deleted spec, a state other than ENQUEUED, or a changed
        // lastEnqueue marks this runnable as stale.
        androidx.work.impl.model.WorkSpec now = workManager.workDatabase.workSpecDao().get(spec.id);
        androidx.work.Constraints constraints = spec.constraints;
        String network = constraints.networkType;
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // The sticky battery intent is read without registering a receiver. With no such intent,
        // charging and batteryLow are both false.
        Intent battery = workManager.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        boolean batteryLow = battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        // "not_required" skips the network check; "unmetered" also needs an unmetered active
        // network, and any other type needs only a connected one. For example, requiresCharging
        // with EXTRA_PLUGGED 0 blocks the start.
        if (now == null || !"ENQUEUED".equals(now.state) || now.lastEnqueue != spec.lastEnqueue || !network.equals("not_required")
                && (active == null || !active.isConnected() || network.equals("unmetered") && connectivity.isActiveNetworkMetered())
                || constraints.requiresCharging && !charging || constraints.requiresBatteryNotLow && batteryLow
                || constraints.requiresStorageNotLow && storageLow
                || constraints.requiresDeviceIdle && !workManager.context.getSystemService(PowerManager.class).isDeviceIdleMode()) {
            // A failed check is not retried here; the next scheduling pass from a broadcast or the
            // network callback posts the work again.
            return;
        }
        // The start is keyed by id and generation and is launched on the task thread through the
        // launcher.
        workManager.workTaskExecutor.executeOnTaskThread(new app.map.bridge.CallbackRunner(workManager.launcher, new androidx.work.impl.StartStopToken(new androidx.work.impl.model.WorkGenerationalId(spec.id, spec.generation)), null, 4));
    }
}
