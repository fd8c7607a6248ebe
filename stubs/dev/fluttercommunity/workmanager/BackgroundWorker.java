// Stand-in for the workmanager Flutter plugin's BackgroundWorker (not served): the worker that
// runs a Dart task in a background engine.
package dev.fluttercommunity.workmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.HashMap;
import java.util.Map;

public class BackgroundWorker extends androidx.work.ListenableWorker {
    public final Context applicationContext;
    public final WorkerParameters workerParams;
    public io.flutter.embedding.engine.FlutterEngine flutterEngine;
    public workplugin.WorkManagerPlugin plugin;
    public concurrent.Completer completer;
    public engine.EngineHolder flutterApi;
    public final Handler mainHandler;
    public executor.TaskExecutor watchdog;
    public ListenableFuture resultFuture;
    /** The worker's background executor (runs listeners in place). */
    public final java.util.concurrent.Executor backgroundExecutor = Runnable::run;
    private volatile boolean stopped;

    public BackgroundWorker(Context context, WorkerParameters parameters) {
        this.applicationContext = context;
        this.workerParams = parameters;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.completer = new concurrent.Completer();
        this.resultFuture = this.completer.future;
    }

    // Starts the Dart task: once the Flutter loader is ready (QuaviNixTask waits for it off the
    // main thread), task.TaskRunner kind 14 starts the background engine, then started is set.
    // resultFuture completes with the task's result; the future returned gets it once both are done
    // (app.map.bridge.CallbackAdapter's default kind).
    @Override
    public ListenableFuture startWork() {
        FlutterLoader loader = (FlutterLoader) common.KindedPair.instance().first;
        if (loader.settings == null) {
            loader.startInitialization(applicationContext);
        }
        SettableFuture<Object> started = SettableFuture.create();
        task.TaskRunner start = new task.TaskRunner(20, new task.TaskRunner(14, this, loader), (Runnable) () -> started.set(null));
        if (loader.initialized()) {
            mainHandler.post(start);
        } else {
            loader.executorService.execute(new quavinix.QuaviNixTask(loader, applicationContext, mainHandler, start, 0));
        }
        concurrent.Completer result = new concurrent.Completer();
        new app.map.bridge.CallbackAdapter(0, started, this).runAsync(result);
        return result.future;
    }

    // Once the background channel is up, sends the task with its input to Dart; Dart's true ends
    // the work, false asks for a retry, an error fails it.
    public void sendTask() {
        if (stopped) {
            return;
        }
        flutterApi.backgroundChannelInitialized(new app.map.bridge.CallbackAdapter(3, (kotlin.jvm.functions.Function1) ready -> {
            if (!(value(ready) instanceof kotlin.Unit)) {
                stopEngine(new work.FailureResult());
                return kotlin.Unit.INSTANCE;
            }
            Map input = new HashMap(workerParams.inputData.values);
            input.keySet().removeIf(key -> ((String) key).startsWith("dev.fluttercommunity.workmanager."));
            flutterApi.executeTask(workerParams.inputData.getString("dev.fluttercommunity.workmanager.DART_TASK"), input, new app.map.bridge.CallbackAdapter(0, (kotlin.jvm.functions.Function1) answer -> {
                Object value = value(answer);
                stopEngine(Boolean.TRUE.equals(value) ? new work.SuccessResult() : value instanceof Boolean ? new work.RetryResult() : new work.FailureResult());
                return kotlin.Unit.INSTANCE;
            }, engine.EngineHolder.EXECUTE_TASK));
            return kotlin.Unit.INSTANCE;
        }, engine.EngineHolder.INITIALIZED));
    }

    // The value in a boxed kotlin.Result (a failure's is kotlin.Result.Failure).
    private static Object value(Object result) {
        try {
            return kotlin.Result.class.getMethod("unbox-impl").invoke(result);
        } catch (ReflectiveOperationException e) {
            return e;
        }
    }

    @Override
    public void onStopped() {
        stopEngine(new work.FailureResult());
    }

    public boolean isStopped() {
        return stopped;
    }

    // Completes the work with result and lets the engine go.
    public void stopEngine(Object result) {
        stopped = true;
        if (watchdog != null) {
            watchdog.stop();
        }
        if (completer != null) {
            completer.set(result);
        }
        flutterEngine = null;
    }
}
