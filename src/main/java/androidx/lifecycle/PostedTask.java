/*
 * Runs one job picked by kind. Kind 0 applies a LiveData's pending posted value, 1 redraws a
 * DisposableViewHolder's view, 2 deletes a file by path, 3 drains a TaskRunner's ready tasks, and
 * any other kind checks a MeshService's watched nodes for silence and then reposts itself. Both
 * fields are fixed at construction, so target must be of the type that kind's branch casts it to.
 */
package androidx.lifecycle;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import au.quateno.sos_mobile.MeshService;

import app.map.bridge.DisposableViewHolder;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Level;

import org.json.JSONObject;
import org.maplibre.android.log.Logger;

// Runnable whose job is chosen by kind; target is the object that job works on.
public final class PostedTask implements Runnable {
    /**
     * Values 0 to 3 pick fixed jobs; every other value falls to the mesh watch check in default.
     */
    public final int kind;
    /**
     * Final and reused on each run, which lets the default branch post this same instance again.
     */
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Object newValue;
                LiveData liveData = (LiveData) this.target;
                // Reading pendingData and resetting it to LiveData.NOT_SET happen together under the
                // lock on dataLock, so each pending value is taken only once.
                synchronized (liveData.dataLock) {
                    newValue = liveData.pendingData;
                    liveData.pendingData = LiveData.NOT_SET;
                }
                liveData.getClass();
                // The same check setValue runs. When postValue found no main Looper it ran this
                // task inline, and the check passes because the main Looper is null.
                LiveData.assertMainThread("setValue");
                // version rises on every store, even when the new value equals the old one.
                liveData.version++;
                liveData.data = newValue;
                // A null initiator walks every observer; considerNotify skips any whose
                // lastVersion is already at or above the new version.
                liveData.dispatchingValue(null);
                break;
            }
            case 1: {
                DisposableViewHolder controller = (DisposableViewHolder) this.target;
                // Redraws view only while disposed is false. A null view means there is nothing to redraw.
                if (!controller.disposed) {
                    View view = controller.view;
                    if (view != null) {
                        view.invalidate();
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Here target is a file path.
                final String path = (String) this.target;
                try {
                    final File tileFile = new File(path);
                    // A missing file is skipped without logging; only an existing file's delete
                    // result is logged.
                    if (tileFile.exists()) {
                        if (tileFile.delete()) {
                            Logger.d("Mbgl-FileUtils", "File deleted to save space: ".concat(path));
                        } else {
                            Logger.e("Mbgl-FileUtils", "Failed to delete file: ".concat(path));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from exists or delete are logged and swallowed rather than passed
                    // to the caller of run.
                    Logger.e("Mbgl-FileUtils", "Failed to delete file: ", e);
                }
                break;
            }
            case 3: {
                // Runs ready tasks on this thread until none is left.
                okhttp3.internal.concurrent.Task task;
                okhttp3.internal.concurrent.TaskRunner runner = (okhttp3.internal.concurrent.TaskRunner) this.target;
                synchronized (runner) {
                    // runCallCount is raised under the runner's lock before the first task is taken.
                    runner.runCallCount++;
                    // A null result means nothing is ready, and the branch ends without renaming
                    // the thread.
                    task = runner.awaitTaskToRun();
                }
                if (task != null) {
                    final Thread currentThread = Thread.currentThread();
                    // The finally restores this name whether the loop returns or throws.
                    final String oldName = currentThread.getName();
                    try {
                        while (true) {
                            currentThread.setName(task.name);
                            final java.util.logging.Logger logger = runner.logger;
                            okhttp3.internal.concurrent.TaskQueue queue = task.queue;
                            queue.getClass();
                            boolean loggable = logger.isLoggable(Level.FINE);
                            // Stays -1 when FINE logging is off and is read only inside the
                            // loggable branches.
                            long ns = -1;
                            if (loggable) {
                                ns = System.nanoTime();
                                taskhelpers.TaskHelpers.log(logger, task, queue, "starting");
                            }
                            long delayNs;
                            try {
                                // runOnce returns the delay that afterRun uses for the task's next
                                // run.
                                delayNs = task.runOnce();
                            } catch (Throwable error) {
                                if (loggable) {
                                    taskhelpers.TaskHelpers.log(logger, task, queue, "failed a run in " + taskhelpers.TaskHelpers.formatDuration(System.nanoTime() - ns));
                                }
                                // Rethrown so the outer catch reports the failed run to afterRun.
                                throw error;
                            }
                            if (loggable) {
                                taskhelpers.TaskHelpers.log(logger, task, queue, "finished run in " + taskhelpers.TaskHelpers.formatDuration(System.nanoTime() - ns));
                            }
                            synchronized (runner) {
                                // Completion is recorded and the next task fetched within one hold
                                // of the runner lock.
                                okhttp3.internal.concurrent.TaskRunner.afterRun(runner, task, delayNs, true);
                                task = runner.awaitTaskToRun();
                            }
                            if (task == null) {
                                return;
                            }
                        }
                    } catch (Throwable error) {
                        synchronized (runner) {
                            // A delay of -1 with false records that task's run as ended by an
                            // error.
                            okhttp3.internal.concurrent.TaskRunner.afterRun(runner, task, -1L, false);
                        }
                        // InterruptedException is absorbed after re-setting the interrupt flag;
                        // any other error propagates.
                        if (!(error instanceof InterruptedException)) {
                            throw error;
                        }
                        Thread.currentThread().interrupt();
                    } finally {
                        currentThread.setName(oldName);
                    }
                }
                break;
            }
            default: {
                // Alerts once for each watched node that has been silent longer than its quiet period,
                // then checks again in five minutes.
                try {
                    MeshService meshService = (MeshService) this.target;
                    // watch maps node ids to objects holding last (seconds since the epoch),
                    // alerted, quiet_min and name.
                    SharedPreferences sharedPreferences = meshService.getSharedPreferences("mesh_alerts", Context.MODE_PRIVATE);
                    JSONObject watchList = new JSONObject(Objects.requireNonNull(sharedPreferences.getString("watch", "{}")));
                    double nowSeconds = System.currentTimeMillis() / 1000.0;
                    // Nodes are judged only while stateSnapshot says connected; otherwise nothing
                    // is checked but the task still reposts.
                    if (Intrinsics.areEqual(MeshService.stateSnapshot.get("state"), "connected")) {
                        Iterator<String> keys = watchList.keys();
                        keys.getClass();
                        boolean changed = false;
                        while (keys.hasNext()) {
                            String nodeId = keys.next();
                            JSONObject node = watchList.getJSONObject(nodeId);
                            double last = node.optDouble("last", 0.0d);
                            // A last of 0 means the node has never been heard; alerted marks a
                            // node already notified, so it is skipped.
                            if (last > 0.0d && !node.optBoolean("alerted")) {
                                double silentSeconds = nowSeconds - last;
                                // quiet_min defaults to 120, giving 7200 seconds. Example: heard
                                // 1000 s ago with quiet_min 10 gives 1000 > 600, so it alerts.
                                if (silentSeconds > node.optInt("quiet_min", 120) * 60) {
                                    node.put("alerted", true);
                                    changed = true;
                                    int minutes = (int) (silentSeconds / 60);
                                    String silence;
                                    // Example: 90 minutes gives "90 min"; 150 minutes gives 150 /
                                    // 60 = "2 h" by integer division.
                                    if (minutes < 120) {
                                        silence = minutes + " min";
                                    } else {
                                        silence = (minutes / 60) + " h";
                                    }
                                    // Example: node id 5000 gives 5000 & 4095 = 904, so
                                    // notification id 3904; ids stay within 3000 to 7095. A
                                    // non-numeric id throws NumberFormatException, which ends the
                                    // whole scan in the catch without saving.
                                    meshService.postNotification(3000 + ((int) (Long.parseLong(nodeId) & 4095)), node.optString("name") + " has gone quiet", "Not heard for " + silence + ".");
                                }
                            }
                        }
                        if (changed) {
                            // Saving keeps the alerted flags, so later runs skip those nodes.
                            sharedPreferences.edit().putString("watch", watchList.toString()).apply();
                        }
                    }
                } catch (Exception ignored) {
                }
                Handler handler = ((MeshService) this.target).h;
                if (handler != null) {
                    // 300000 ms is five minutes; reposting the same instance keeps the check
                    // running until the handler stops it.
                    handler.postDelayed(this, 300000L);
                    return;
                } else {
                    // An unset h raises Kotlin's uninitialized-property error, and the task is not
                    // reposted.
                    Intrinsics.throwUninitializedPropertyAccessException("h");
                    throw null;
                }
            }
        }
    }
}
