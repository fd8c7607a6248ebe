/*
 * Dispatches one of twenty-two callbacks chosen by caseId (0 to 20 plus a default), casting the
 * three captured Objects to the types each branch expects. Offline map branches deactivate a file
 * source before passing an error, region or status to a callback. The default stores region
 * metadata, and its callback later schedules case 0 to reply with the region as JSON. Two branches
 * forward WebView client events over a Flutter message channel, but only for registered clients.
 * Case 4 starts a WorkManager worker under the processor lock and registers case 3 to clean it up
 * on completion. Others read logcat, run a function or invoke a method channel.
 */
package app.map.bridge;

import app.archive.ArchiveLibrary;
import errors.ErrorNotifier;
import app.quateno.platform.PackageInfoChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import task.TaskRunner;
import androidx.work.ListenableFutureKt;

import android.content.Context;
import android.os.Handler;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.storage.FileSource;
import org.maplibre.android.net.ConnectivityReceiver;

/**
 * Runs one of several callbacks, chosen by {@link #caseId}, with up to three captured values.
 */
public final class CallbackRunner implements Runnable {
    /**
     * Branch selector for run(). Any value outside 0 to 20 falls to the default branch, which
     * treats the captured values as an OfflineRegion, a byte array and a RegionMetadataCallback.
     */
    public final int caseId;
    /**
     * Its role and type depend on caseId. run() casts without checking, so a value of the wrong
     * type for the chosen case throws ClassCastException when run.
     */
    public final Object target;
    public final Object data;
    public final Object extra;
    /**
     * Arguments come in field order with caseId last, as in case 4's new CallbackRunner(processor,
     * future, starter, 3). Callers must pass values in the order the target branch casts them.
     */
    public CallbackRunner(Object target, Object data, Object extra, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Fixes caseId to 10 and reorders the arguments to match case 10's casts: the region becomes
     * target, the manager becomes data and the callback becomes extra.
     */
    public CallbackRunner(OfflineManager manager, RegionCreateCallback callback, OfflineRegion region) {
        this.caseId = 10;
        this.data = manager;
        this.extra = callback;
        this.target = region;
    }

    @Override
    public final void run() {
        switch (caseId) {
            // Answers the metadata update that the default branch triggers through
            // RegionMetadataCallback. The region's map gets a "metadata" entry holding the decoded
            // bytes, replacing any entry under that key, and the whole map goes to the result as a
            // Gson JSON string.
            case (0): {OfflineRegion region = (OfflineRegion) target;
                byte[] metadata = (byte[]) data;
                Result result = (Result) extra;
                HashMap map = OfflineRegionRegistry.regionToMap(region);
                map.put("metadata", OfflineRegionRegistry.decodeMetadata(metadata));
                result.success(new com.google.gson.Gson().toJson(map));
                break;}
            // Forwards onReceivedClientCertRequest for a registered client to the Dart side as a
            // three-element message. Nothing is returned to the caller of run().
            case (1): {sos.bridge.WebViewClientImpl client = (sos.bridge.WebViewClientImpl) target;
                WebView view = (WebView) data;
                ClientCertRequest request = (ClientCertRequest) extra;
                sos.bridge.ApiRegistry registry = client.registry;
                final HexFormatter formatter = new HexFormatter(5);
                // These getClass() calls act as null checks: a null registry, view, request or
                // apiContext throws NullPointerException before the instance lookup or any send.
                registry.getClass();
                view.getClass();
                request.getClass();
                final sos.bridge.ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                sos.bridge.InstanceManager instanceManager = (sos.bridge.InstanceManager) apiContext.instanceManager;

                // When containsInstance reports false for this client, an error with code
                // "missing-instance-error" is made and nothing is sent on the channel.
                if (!instanceManager.containsInstance(client)) {
                    kotlin.ResultKt.createFailure (
                        new sos.bridge.InstanceError(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            ""
                        )
                    );
                } else {
                    // The channel name is the pigeon prefix plus the callback name. A
                    // BasicMessageChannel only reaches a handler registered under exactly this
                    // name.
                    String channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."
                        + "onReceivedClientCertRequest";

                    // The message is the list [client, view, request], encoded with
                    // apiContext.codec(). The reply is handed to a KindedCallback of kind 16 that
                    // holds the formatter made above.
                    new io.flutter.plugin.common.BasicMessageChannel<Object>(
                        apiContext.messenger,
                        channelName,
                        apiContext.codec()
                    ).send (
                        kotlin.collections.CollectionsKt.listOf(client, view, request),
                        new common.KindedCallback(
                            16,
                            formatter
                        )
                    );
                }
                break;}
            // Follows the same pattern as case 1, but for requestLoading: the third value is a
            // WebResourceRequest and the reply kind is 17 instead of 16.
            case (2): {sos.bridge.WebViewClientImpl client = (sos.bridge.WebViewClientImpl) target;
                WebView view = (WebView) data;
                WebResourceRequest request = (WebResourceRequest) extra;
                sos.bridge.ApiRegistry registry = client.registry;
                final HexFormatter formatter = new HexFormatter(5);
                registry.getClass();
                view.getClass();
                request.getClass();
                final sos.bridge.ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                sos.bridge.InstanceManager instanceManager = (sos.bridge.InstanceManager) apiContext.instanceManager;

                // An unregistered client again yields only an InstanceError with code
                // "missing-instance-error", and no message goes on the channel.
                if (!instanceManager.containsInstance(client)) {
                    kotlin.ResultKt.createFailure (
                        new sos.bridge.InstanceError(
                            "missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            ""
                        )
                    );
                } else {
                    String channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."
                        + "requestLoading";

                    new io.flutter.plugin.common.BasicMessageChannel<Object>(
                        apiContext.messenger,
                        channelName,
                        apiContext.codec()
                    ).send (
                        kotlin.collections.CollectionsKt.listOf(client, view, request),
                        new common.KindedCallback(
                            17,
                            formatter
                        )
                    );
                }
                break;}
            // Completion listener that case 4 attaches to a worker's future. It runs on the main
            // thread executor after the future finishes.
            case (3): {androidx.work.impl.Processor processor = (androidx.work.impl.Processor) target;
                com.google.common.util.concurrent.ListenableFuture future = (com.google.common.util.concurrent.ListenableFuture) data;
                androidx.work.impl.WorkerWrapper starter = (androidx.work.impl.WorkerWrapper) extra;
                processor.getClass();
                boolean needsReschedule;

                try {
                    // The listener fires only after completion, so get() returns without waiting.
                    // The Boolean result becomes the reschedule flag, and an interrupted or failed
                    // future counts as needing reschedule.
                    needsReschedule = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                    needsReschedule = true;
                }

                // Case 4 holds this same lock while registering, so lookup, cleanup and listener
                // notification cannot interleave with a new registration for the same id.
                synchronized (processor.lock) {
                    androidx.work.impl.model.WorkGenerationalId generationalId = dbutil.DbUtil.generationalId(starter.workSpec);
                    String workSpecId = generationalId.workSpecId;

                    // Cleans up only when the wrapper registered for this id is this exact
                    // starter, compared by reference. A different wrapper registered under the
                    // same workSpecId is left in place.
                    if (processor.getWorkerWrapperUnsafe(workSpecId) == starter) {
                        processor.cleanUpWorkerUnsafe(workSpecId);
                    }

                    androidx.work.Logger.get().debug(androidx.work.impl.Processor.TAG, androidx.work.impl.Processor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + needsReschedule);

                    // Each outer listener receives the generational id and the flag, in list
                    // order, while the lock is still held. For example, a future yielding
                    // Boolean.FALSE leads to onExecuted(id, false) for each listener.
                    ArrayList listeners = processor.outerListeners;
                    int size = listeners.size();
                    for (int index = 0; index < size; index++) {
                        ((androidx.work.impl.ExecutionListener) listeners.get(index)).onExecuted(generationalId, needsReschedule);
                    }
                }
                break;}
            // Starts work for a StartStopToken. If its WorkSpec is missing or its generation is
            // stale, TaskRunner 9 is posted instead; if the same generation is already running,
            // the token is only recorded.
            case (4): {androidx.work.impl.WorkLauncherImpl launcher = (androidx.work.impl.WorkLauncherImpl) target;
                androidx.work.impl.StartStopToken token = (androidx.work.impl.StartStopToken) data;
                androidx.work.impl.Processor processor = (androidx.work.impl.Processor) launcher.processor;
                processor.getClass();
                androidx.work.impl.model.WorkGenerationalId generationalId = token.id;
                String workSpecId = generationalId.workSpecId;
                ArrayList tags = new ArrayList();
                // The lookup runs inside a database transaction. The same tags list passed to it
                // is later given to WorkerWrapperBuilder.
                androidx.work.impl.model.WorkSpec workSpec = processor.workDatabase.runInTransaction(new androidx.work.impl.WorkSpecLookup(processor, tags, workSpecId));

                // With no WorkSpec, the generational id is posted to the main thread executor
                // through TaskRunner 9 and nothing is registered.
                if (workSpec == null) {
                    androidx.work.Logger.get().warning(androidx.work.impl.Processor.TAG, "Didn't find WorkSpec for id " + generationalId);

                    processor.workTaskExecutor.mainThreadExecutor.execute(new TaskRunner(9, processor, generationalId));
                } else {
                    synchronized (processor.lock) {
                        // Java monitors are reentrant, so entering processor.lock again on the
                        // same thread does not block.
                        synchronized (processor.lock) {
                            if (processor.getWorkerWrapperUnsafe(workSpecId) != null) {
                                Set set = (Set) processor.workRuns.get(workSpecId);
                                // Compares generations with the first token in the id's set;
                                // whenever a wrapper is registered below, that set is created
                                // holding one token. For example, with an existing generation of
                                // 2, a token of generation 2 is added and run() returns, while a
                                // token of generation 3 posts TaskRunner 9 instead.
                                if (((androidx.work.impl.StartStopToken) set.iterator().next()).id.generation == generationalId.generation) {

                                    set.add(token);

                                    androidx.work.Logger.get().debug(androidx.work.impl.Processor.TAG, "Work " + generationalId + " is already enqueued for processing");
                                    // Returning here exits run() and releases both monitors, so
                                    // the "processing" debug line is not logged.
                                    return;
                                } else {
                                    processor.workTaskExecutor.mainThreadExecutor.execute(new TaskRunner(9, processor, generationalId));
                                    return;
                                }
                            } else if (workSpec.generation != generationalId.generation) {
                                processor.workTaskExecutor.mainThreadExecutor.execute(new TaskRunner(9, processor, generationalId));
                                return;
                            } else {
                                // Builds the wrapper from the processor's context, configuration,
                                // executor and database, the found WorkSpec and the tags, with the
                                // processor itself passed among them.
                                androidx.work.impl.WorkerWrapper starter = new androidx.work.impl.WorkerWrapper(
                                    new androidx.work.impl.WorkerWrapperBuilder (
                                        processor.appContext, processor.configuration, processor.workTaskExecutor, processor, processor.workDatabase, workSpec, tags
                                    )
                                );
                                kotlinx.coroutines.CoroutineDispatcher dispatcher = starter.workTaskExecutor.taskDispatcher;
                                // A fresh Job with no parent. Adding it to the task dispatcher
                                // makes launchFuture run WorkerWrapperLaunch on that dispatcher
                                // within this job.
                                kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.JobKt.Job((kotlinx.coroutines.Job) null);
                                dispatcher.getClass();

                                // When the future completes, its listener runs case 3 with
                                // (processor, future, starter) on
                                // processor.workTaskExecutor.mainThreadExecutor.
                                com.google.common.util.concurrent.ListenableFuture future = ListenableFutureKt.launchFuture (
                                    dispatcher.plus(job), kotlinx.coroutines.CoroutineStart.DEFAULT,
                                    new androidx.work.impl.WorkerWrapperLaunch(starter, null, 1)
                                );
                                future.addListener(
                                    new CallbackRunner(processor, future, starter, 3),
                                    processor.workTaskExecutor.mainThreadExecutor
                                );

                                // enqueuedWorkMap and workRuns are both keyed by workSpecId. Case 3
                                // later looks the id up through getWorkerWrapperUnsafe and removes
                                // it through cleanUpWorkerUnsafe.
                                processor.enqueuedWorkMap.put(workSpecId, starter);

                                // The new set holds only this token. Later starts for the same id
                                // compare their generation against this first token.
                                HashSet tokens = new HashSet();
                                tokens.add(token);

                                processor.workRuns.put(workSpecId, tokens);
                            }
                        }

                        // Reached only after a new wrapper was registered, because the other paths
                        // in this branch return first.
                        androidx.work.Logger.get().debug(androidx.work.impl.Processor.TAG, androidx.work.impl.Processor.class.getSimpleName() + ": processing " + generationalId);
                    }
                }
                break;}
            // Returns the last lines of this process's logcat to the Flutter result. The command
            // runs on the current thread, and the result is delivered on the UI thread.
            case (5): {PackageInfoChannel packageInfoChannel = (PackageInfoChannel) target;
                io.flutter.plugin.common.MethodCall call = (io.flutter.plugin.common.MethodCall) data;
                Result result = (Result) extra;
                Integer lineLimit = call.argument("lines");
                // The "lines" argument defaults to 300 when absent. With lines set to 50, the
                // command becomes logcat -d -t 50 --pid=<this pid>.
                int numberOfLines = lineLimit != null ? lineLimit.intValue() : 300;
                String logOutput;
                try {
                    int pid = android.os.Process.myPid();
                    // -d dumps the buffer and exits, -t keeps only the last N lines, and --pid
                    // filters to this process. stderr is merged into stdout, so the read below
                    // captures it too.
                    Process process = new ProcessBuilder(
                                    "logcat",
                                    "-d", "-t", String.valueOf(numberOfLines),
                                    "--pid=" + pid
                                )
                                .redirectErrorStream(true)
                                .start();
                    // The whole output is read before waitFor, so the child process is not left
                    // blocked on a full pipe while this thread waits.
                    logOutput = kotlin.io.TextStreamsKt.readText(new BufferedReader(
                        new InputStreamReader(process.getInputStream(), kotlin.text.Charsets.UTF_8), 8192
                    ));
                    process.waitFor();
                }
                catch (Exception e) {
                    // Any exception from starting, reading or waiting becomes a message string, so
                    // the result is still answered with text.
                    logOutput = app.support.Strings.concat("(Android's log could not be read: ", e.getMessage(), ")");
                }

                // TaskRunner 21 carries the result and the text to the activity's UI thread.
                packageInfoChannel.activity.runOnUiThread(new TaskRunner(21, result, logOutput));
                break;}
            // Runs a Kotlin Function0 and, on success, posts its return value with TaskRunner 24
            // to the handler taken from the ArchiveLibrary.
            case (6): {kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) target;
                Handler uiHandler = ((ArchiveLibrary) data).handler;
                Result result = (Result) extra;

                try {
                    // task.invoke() runs on the current thread. Catching Throwable means Errors are
                    // also posted (TaskRunner 25) instead of escaping run().
                    Object output = task.invoke();
                    uiHandler.post(new TaskRunner(24, result, output));
                }
                catch (Throwable error) {
                    uiHandler.post(new TaskRunner(25, result, error));
                }
                break;}
            // Invokes the method named by tag with the serializable message and no reply callback.
            // When the notifier has no channel, the call is dropped without error.
            case (7): {ErrorNotifier notifier = (ErrorNotifier) target;
                String tag = (String) data;
                Serializable message = (Serializable) extra;
                io.flutter.plugin.common.MethodChannel methodChannel = notifier.channel;
                if (methodChannel != null) {
                    methodChannel.invokeMethod(tag, message, null);
                }
                break;}
            // Cases 8 and 11 to 17 share one order: the manager's fileSource is deactivated first,
            // then the callback receives the error or result. The callback therefore runs with the
            // source already inactive.
            case (8): {OfflineManager manager = (OfflineManager) target;
                OfflineManager.FileSourceCallback callback = (OfflineManager.FileSourceCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            // Instead of manager.fileSource, deactivates the ConnectivityReceiver and FileSource
            // obtained from the manager's context, both before onError runs.
            case (9): {OfflineManager manager = (OfflineManager) target;
                RegionCreateCallback callback = (RegionCreateCallback) data;
                String error = (String) extra;
                Context context = manager.context;
                ConnectivityReceiver.instance(context).deactivate();
                FileSource.getInstance(context).deactivate();
                callback.onError(error);
                break;}
            // Success counterpart of case 9, built by the three-argument constructor. The same two
            // deactivations happen before onCreate receives the region.
            case (10): {OfflineRegion region = (OfflineRegion) target;
                OfflineManager manager = (OfflineManager) data;
                RegionCreateCallback callback = (RegionCreateCallback) extra;
                Context context = manager.context;
                ConnectivityReceiver.instance(context).deactivate();
                FileSource.getInstance(context).deactivate();
                callback.onCreate(region);
                break;}
            case (11): {OfflineManager manager = (OfflineManager) target;
                AmbientCacheCallback callback = (AmbientCacheCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (12): {OfflineManager manager = (OfflineManager) target;
                OfflineManager.ListOfflineRegionsCallback callback = (OfflineManager.ListOfflineRegionsCallback) data;
                OfflineRegion[] regions = (OfflineRegion[]) extra;
                manager.fileSource.deactivate();
                callback.onList(regions);
                break;}
            case (13): {OfflineManager manager = (OfflineManager) target;
                OfflineManager.ListOfflineRegionsCallback callback = (OfflineManager.ListOfflineRegionsCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (14): {OfflineManager manager = (OfflineManager) target;
                MergeRegionsCallback callback = (MergeRegionsCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (15): {OfflineManager manager = (OfflineManager) target;
                MergeRegionsCallback callback = (MergeRegionsCallback) data;
                OfflineRegion[] regions = (OfflineRegion[]) extra;
                manager.fileSource.deactivate();
                callback.onMerge(regions);
                break;}
            case (16): {OfflineManager manager = (OfflineManager) target;
                ActivationCallback callback = (ActivationCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (17): {OfflineManager manager = (OfflineManager) target;
                SuccessCallback callback = (SuccessCallback) data;
                String error = (String) extra;
                manager.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (18): {OfflineRegion region = (OfflineRegion) target;
                OfflineRegion.OfflineRegionDeleteCallback callback = (OfflineRegion.OfflineRegionDeleteCallback) data;
                String error = (String) extra;
                // isDeleted is cleared before deactivating and reporting the delete error.
                region.isDeleted = false;
                region.fileSource.deactivate();
                callback.onError(error);
                break;}
            // Cases 19 and 20 deactivate the region's own fileSource before passing an error or a
            // status to the callback.
            case (19): {OfflineRegion region = (OfflineRegion) target;
                OfflineRegion.OfflineRegionStatusCallback callback = (OfflineRegion.OfflineRegionStatusCallback) data;
                String error = (String) extra;
                region.fileSource.deactivate();
                callback.onError(error);
                break;}
            case (20): {OfflineRegion region = (OfflineRegion) target;
                OfflineRegion.OfflineRegionStatusCallback callback = (OfflineRegion.OfflineRegionStatusCallback) data;
                OfflineRegionStatus status = (OfflineRegionStatus) extra;
                region.fileSource.deactivate();
                callback.onStatus(status);
                break;}
            // Handles every caseId not listed, such as 21. The new bytes are stored on the region
            // first, then onUpdate runs; for RegionMetadataCallback, that schedules case 0 with
            // the same bytes.
            default: {OfflineRegion region = (OfflineRegion) target;
                byte[] metadata = (byte[]) data;
                RegionMetadataCallback callback = (RegionMetadataCallback) extra;
                region.metadata = metadata;
                callback.onUpdate(metadata);
                break;}
        }
    }
}
