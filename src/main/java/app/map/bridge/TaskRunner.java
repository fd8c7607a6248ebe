/*
 * Runnable that carries four untyped payload fields and a kind number, and on run performs one
 * deferred job. The jobs are starting an offline region download, forwarding WebViewClient events
 * to Dart, rescheduling work, reporting a channel error, settling a background worker result,
 * running an embedding request, stopping location updates, or ending a Bluetooth LE scan. What
 * target, text, callback and items hold depends on kind, so a payload of the wrong type fails with
 * ClassCastException inside run. Kind 6 and every kind matched by no case send the same channel
 * error.
 */
package app.map.bridge;

import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.flutter.plugin.common.BasicMessageChannel;
import androidx.work.impl.WorkDatabase;

import au.quateno.sos_mobile.LlmBridge;

import app.quateno.platform.ScanResultCollector;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import events.EventBroadcaster;

import com.google.common.util.concurrent.ListenableFuture;
import concurrent.Completer;

import kotlin.jvm.internal.Ref;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.MessageCodec;

import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;


import androidx.work.Configuration;

import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;

import location.LocationSession;

import sos.bridge.ApiContext;
import sos.bridge.ApiRegistry;
import sos.bridge.InstanceError;
import sos.bridge.InstanceManager;
import common.KindedCallback;
import sos.bridge.WebViewClientImpl;

import androidx.work.impl.model.WorkGenerationalId;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run: 0 to 10 each have a case, and anything else falls to the default.
     */
    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object text;
    public final Object items;

    /**
     * Fixes kind 8. Here result goes into callback and requestId into text, unlike the generic
     * constructor's argument order.
     */
    public TaskRunner(LlmBridge plugin, Result result, String requestId, List requests) {
        this.kind = 8;
        this.target = plugin;
        this.callback = result;
        this.text = requestId;
        this.items = requests;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 slots, as RegionStatusCallback fills them: target is the region, text the
                // status, callback the result and items the context.
                OfflineRegion region = (OfflineRegion) target;
                OfflineRegionStatus status = (OfflineRegionStatus) text;
                Result result = (Result) callback;
                Context context = (Context) items;
                long regionId = region.getId();
                // Removing the id from pending shows whether this status was still awaited. If the
                // id was already gone, the call just succeeds.
                if (OfflineRegionRegistry.pending.remove(Long.valueOf(regionId))) {
                    // Example: with 120 of 120 resources done, or a handle already registered for
                    // this id, no new download is started.
                    if (status.getCompletedResourceCount() >= status.getRequiredResourceCount() || OfflineRegionRegistry.handles.containsKey(Long.valueOf(regionId))) {
                        result.success(null);
                        return;
                    }
                    // The same flag object goes to both the stored handle and the observer.
                    AtomicBoolean stopFlag = new AtomicBoolean(false);
                    // The handle is registered before the observer is attached and
                    // region.setDownloadState is called, so a later status for this id sees it
                    // in the containsKey check.
                    OfflineRegionRegistry.handles.put(Long.valueOf(regionId), new DownloadProgress(region, null, stopFlag));
                    region.setObserver(new RegionDownloadObserver(stopFlag, region, null, context));
                    region.setDownloadState(OfflineRegion.STATE_ACTIVE);
                    result.success(null);
                    return;
                }
                // Every path of kind 0 replies success(null) exactly once, whether or not a
                // download starts.
                result.success(null);
                return;
            case 1: {
                // Kinds 1 to 4 share one shape: target is the WebViewClientImpl, text the WebView,
                // and callback and items the two event arguments.
                WebViewClientImpl webViewApi = (WebViewClientImpl) target;
                WebView webView = (WebView) text;
                Message dontResend = (Message) callback;
                Message resend = (Message) items;
                ApiRegistry registry = webViewApi.registry;
                HexFormatter formatter = new HexFormatter(5);
                // Each getClass call throws NullPointerException on a null argument before
                // anything is sent.
                registry.getClass();
                webView.getClass();
                dontResend.getClass();
                resend.getClass();
                ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                // Nothing is sent when the instance manager no longer holds this client instance.
                if(!((InstanceManager)apiContext.instanceManager).containsInstance(webViewApi)) {
                    kotlin.ResultKt.createFailure(new InstanceError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", ""));
                }
                else {
                    BinaryMessenger messenger = apiContext.messenger;
                    MessageCodec codec = apiContext.codec();
                    // The channel name selects the Dart-side handler. The four values travel as
                    // one list, encoded with the registry's codec.
                    BasicMessageChannel<Object> channel = new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", codec);
                    channel.send(CollectionsKt.listOf(webViewApi, webView, dontResend, resend), new KindedCallback(22, formatter));
                }

                return;
            }
            case 2: {
                // Same flow as kind 1, with the SSL error handler and the SSL error as the event
                // arguments.
                WebViewClientImpl webViewApi = (WebViewClientImpl) target;
                WebView webView = (WebView) text;
                SslErrorHandler sslErrorHandler = (SslErrorHandler) callback;
                SslError sslError = (SslError) items;
                ApiRegistry registry = webViewApi.registry;
                HexFormatter formatter = new HexFormatter(5);
                registry.getClass();
                webView.getClass();
                sslErrorHandler.getClass();
                sslError.getClass();
                ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                if(!((InstanceManager)apiContext.instanceManager).containsInstance(webViewApi)) {
                    kotlin.ResultKt.createFailure(new InstanceError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", ""));
                }
                else {
                    BinaryMessenger messenger = apiContext.messenger;
                    MessageCodec codec = apiContext.codec();
                    BasicMessageChannel<Object> channel = new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", codec);
                    channel.send(CollectionsKt.listOf(webViewApi, webView, sslErrorHandler, sslError), new KindedCallback(23, formatter));
                }

                return;
            }
            case 3: {
                // Same flow, with the request and the WebResourceError as the event arguments.
                WebViewClientImpl webViewApi = (WebViewClientImpl) target;
                WebView webView = (WebView) text;
                WebResourceRequest request = (WebResourceRequest) callback;
                WebResourceError resourceError = (WebResourceError) items;
                ApiRegistry registry = webViewApi.registry;
                HexFormatter formatter = new HexFormatter(5);
                registry.getClass();
                webView.getClass();
                request.getClass();
                resourceError.getClass();
                ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                if(!((InstanceManager)apiContext.instanceManager).containsInstance(webViewApi)) {
                    kotlin.ResultKt.createFailure(new InstanceError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", ""));
                }
                else {
                    BinaryMessenger messenger = apiContext.messenger;
                    MessageCodec codec = apiContext.codec();
                    BasicMessageChannel<Object> channel = new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec);
                    channel.send(CollectionsKt.listOf(webViewApi, webView, request, resourceError), new KindedCallback(19, formatter));
                }

                return;
            }
            case 4: {
                // Same flow, with the request and the WebResourceResponse as the event arguments.
                WebViewClientImpl webViewApi = (WebViewClientImpl) target;
                WebView webView = (WebView) text;
                WebResourceRequest request = (WebResourceRequest) callback;
                WebResourceResponse response = (WebResourceResponse) items;
                ApiRegistry registry = webViewApi.registry;
                HexFormatter formatter = new HexFormatter(5);
                registry.getClass();
                webView.getClass();
                request.getClass();
                response.getClass();
                ApiContext apiContext = registry.apiContext;
                apiContext.getClass();
                if(!((InstanceManager)apiContext.instanceManager).containsInstance(webViewApi)) {
                    kotlin.ResultKt.createFailure(new InstanceError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", ""));
                }
                else {
                    BinaryMessenger messenger = apiContext.messenger;
                    MessageCodec codec = apiContext.codec();
                    BasicMessageChannel<Object> channel = new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", codec);
                    channel.send(CollectionsKt.listOf(webViewApi, webView, request, response), new KindedCallback(12, formatter));
                }

                return;
            }
            case 5:{
                // Kind 5 slots: target is the scheduler list, text the work id, callback the
                // configuration and items the database.
                List<Scheduler> schedulers = (List<Scheduler>)this.target;
                WorkGenerationalId generationId = (WorkGenerationalId)this.text;
                Configuration configuration = (Configuration)this.callback;
                WorkDatabase workDatabase = (WorkDatabase)this.items;
                // Every scheduler cancels the work spec id first. Only then does
                // Schedulers.schedule run over the same list with the given configuration and
                // database.
                for(Scheduler scheduler : schedulers) {
                    scheduler.cancel(generationId.workSpecId);
                }

                Schedulers.schedule(configuration, workDatabase, schedulers);
                return;
            }
            case 6: {
                // Sends an error on the broadcaster's channel with code, message and items as
                // details. The default branch does the same.
                EventBroadcaster broadcaster = (EventBroadcaster)this.target;
                String code = (String)this.text;
                String message = (String)this.callback;
                broadcaster.channel.error(code, message, this.items);
                return;
            }
            case 7: {
                ListenableFuture inputFuture = (ListenableFuture)this.target;
                ListenableFuture workerFuture = ((BackgroundWorker)this.text).resultFuture;
                AtomicBoolean completed = (AtomicBoolean)this.callback;
                Completer consumer = (Completer)this.items;
                // Proceeds only once both futures are done. compareAndSet lets the first such run
                // win, so consumer is set at most once even if run is called repeatedly.
                if(inputFuture.isDone() && workerFuture.isDone() && completed.compareAndSet(false, true)) {
                    // A cancelled input future is not queried.
                    ListenableFuture settled = inputFuture.isCancelled() ? null : inputFuture;
                    if(settled != null) {
                        try {
                            // get is called only to surface a failure of the input future, and any
                            // exception it throws is swallowed.
                            settled.get();
                        }
                        catch(Exception ignored) {
                            ((BackgroundWorker)this.text).applicationContext.getClass();
                        }
                    }
                    // getUnchecked rethrows a failure of workerFuture as an unchecked exception,
                    // and consumer is then not set.
                    consumer.set(com.google.common.util.concurrent.Futures.getUnchecked(workerFuture));
                }

                return;
            }
            case 8:
                // Hands the bridge, result, request id and request list to
                // LlmBridge.embedAndReply.
                LlmBridge.embedAndReply(((LlmBridge)this.target), ((Result)this.callback), ((String)this.text), ((List)this.items));
                return;
            case 9:
                Ref.BooleanRef listenerState = (Ref.BooleanRef)this.target;
                LocationSession locationSession = (LocationSession)this.text;
                Ref.ObjectRef listenerHolder = (Ref.ObjectRef)this.callback;
                // Kind 9 slots: target is the once-flag, text the session, callback the listener
                // holder and items the stop result.
                Result stopResult = (Result)this.items;
                // The flag is set before the listener is removed, so a second run neither removes
                // updates again nor replies twice.
                if(!listenerState.element) {
                    listenerState.element = true;
                    LocationManager locationManager = locationSession.manager;
                    Object listener = listenerHolder.element;
                    if(listener == null) {
                        // An unset listener ends the run with UninitializedPropertyAccessException
                        // and no reply, and because the flag stays set, later runs do nothing.
                        Intrinsics.throwUninitializedPropertyAccessException("l");
                        throw null;
                    }

                    // Updates to the stored listener stop, then the stop call gets success(null).
                    locationManager.removeUpdates(((LocationListener)listener));
                    stopResult.success(null);
                }

                return;
            case 10:
                // Kind 10 slots: target is the scanner, text the scan collector, callback the
                // reply and items the device map.
                BluetoothLeScanner bluetoothLeScanner = (BluetoothLeScanner)this.target;
                ScanResultCollector scanCollector = (ScanResultCollector)this.text;
                Result scanReply = (Result)this.callback;
                LinkedHashMap devices = (LinkedHashMap)this.items;
                try {
                    // A failure in stopScan is ignored, so the collected devices are still
                    // returned.
                    bluetoothLeScanner.stopScan(scanCollector);
                }
                catch(Exception ignored) {
                }

                Collection collection = devices.values();
                collection.getClass();
                // LinkedHashMap values come out in insertion order, and toList copies them into
                // the reply.
                scanReply.success(CollectionsKt.toList(collection));
                return;
            default:
                EventBroadcaster broadcaster = (EventBroadcaster)this.target;
                String code = (String)this.text;
                String message = (String)this.callback;
                broadcaster.channel.error(code, message, this.items);
                return;
        }
    }

    /**
     * Generic constructor whose argument order is target, text, callback, items, kind. Callers
     * must put each payload in the slot its kind reads.
     */
    public TaskRunner(Object target, Object text, Object callback, Object items, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
        this.callback = callback;
        this.items = items;
    }
}
