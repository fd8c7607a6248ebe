// Stand-in for the workmanager Flutter plugin's BackgroundWorker (not served): the worker that
// runs a Dart task in a background engine. Fields keep the names the tree reads: a_3 context,
// e parameters (e.b = input data), h engine, k plugin, l completer of the result (m its future),
// f Dart-side API, g main handler, i watchdog.
package dev.fluttercommunity.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.UUID;

public class BackgroundWorker {
    public static final class Parameters {
        public final UUID id;
        public final l1.i b;

        public Parameters(UUID id, l1.i inputData) {
            this.id = id;
            this.b = inputData;
        }
    }

    public final Context a_3;
    public final Parameters e;
    public embedding.EngineHost h;
    public workplugin.WorkManagerPlugin k;
    public concurrent.Completer l;
    public engine.EngineHolder f;
    public final Handler g;
    public executor.TaskExecutor i;
    public ListenableFuture m;
    /** The worker's background executor (runs listeners in place). */
    public final java.util.concurrent.Executor o_3 = Runnable::run;
    private volatile boolean stopped;

    public BackgroundWorker(Context context, Parameters parameters) {
        this.a_3 = context;
        this.e = parameters;
        this.g = new Handler(Looper.getMainLooper());
        this.l = new concurrent.Completer();
        this.m = this.l.future;
    }

    // Starts the Dart task: once the Flutter loader is ready (QuaviNixTask waits for it off the
    // main thread), task.TaskRunner kind 14 starts the background engine. m completes with the
    // result.
    public ListenableFuture startWork() {
        FlutterLoader loader = (FlutterLoader) org.maplibre.android.location.e_2.instance().first;
        if (loader.settings == null) {
            loader.startInitialization(a_3);
        }
        task.TaskRunner start = new task.TaskRunner(14, this, loader);
        if (loader.initialized()) {
            g.post(start);
        } else {
            loader.g.execute(new quavinix.QuaviNixTask(loader, a_3, g, start, 0));
        }
        return m;
    }

    public void onStopped() {
        stopEngine(new work.FailureResult());
    }

    public boolean isStopped() {
        return stopped;
    }

    // Completes the work with result and lets the engine go.
    public void stopEngine(Object result) {
        stopped = true;
        if (i != null) {
            i.stop();
        }
        if (l != null) {
            l.set(result);
        }
        h = null;
    }
}
