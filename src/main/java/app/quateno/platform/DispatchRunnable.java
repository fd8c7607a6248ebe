/*
 * Carries one deferred call as a mode, a target and an argument, so a single Runnable class can be
 * posted for many kinds of callback. run() casts the target and argument to the types the mode
 * implies. A mismatched pair therefore fails with a ClassCastException only when the runnable
 * runs. The modes cover pushing mesh events and errors to Flutter channels, queueing work on
 * MeshService, and completing MapLibre offline-manager and offline-region callbacks.
 */
package app.quateno.platform;

import au.quateno.sos_mobile.MeshService;

import app.map.bridge.ActivationCallback;
import app.map.bridge.AmbientCacheCallback;
import app.map.bridge.MergeRegionsCallback;
import app.map.bridge.RegionMetadataCallback;

import app.map.bridge.SuccessCallback;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import errors.ErrorNotifier;

import events.EventBroadcaster;

import java.util.Map;

import mesh.MeshEventStream;

import org.json.JSONObject;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;

import kotlin.jvm.functions.Function0;

/** Runs one deferred action, chosen by {@code mode}, on a target with one argument. */
public final class DispatchRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Any mode not listed falls to the default, which treats the target as a
        // RegionMetadataCallback.
        switch (mode) {
            case 0: {
                MeshEventStream stream = (MeshEventStream) target;
                Map map = (Map) argument;
                EventChannel.EventSink sink = stream.sink;
                // The sink is null while nobody listens, because StreamDispatcher.onCancel clears
                // it. Events posted then are dropped.
                if (sink != null) {
                    sink.success(map);
                }
                break;
            }
            case 1: {
                MeshService service = (MeshService) target;
                Function0 task = (Function0) argument;
                // The task is always queued first. It starts here only when the service is idle;
                // otherwise it waits in txDeque.
                service.txDeque.add(task);
                if (!service.busy) {
                    service.drainTasks(false);
                }
                break;
            }
            case 2:  ((EventBroadcaster) target).channel.success(argument); break;
            case 3: {
                ErrorNotifier notifier = (ErrorNotifier) target;
                JSONObject error = (JSONObject) argument;
                MethodChannel channel = notifier.channel;
                // The error goes over as JSON text, and the null result callback means no reply is
                // awaited. With no channel attached, the error is dropped.
                if (channel != null) {
                    channel.invokeMethod("notifyError", error.toString(), null);
                }
                break;
            }
            case 4:  ((MergeRegionsCallback) target).onError((String) argument); break;
            case 5: {
                OfflineManager manager = (OfflineManager) target;
                OfflineManager.FileSourceCallback callback = (OfflineManager.FileSourceCallback) argument;
                // Cases 5 to 8 do the same thing for different callback types. Each deactivates
                // the manager's file source first and reports success second, so the callback runs
                // after deactivation.
                manager.fileSource.deactivate();
                callback.onSuccess();
                break;
            }
            case 6: {
                OfflineManager manager = (OfflineManager) target;
                SuccessCallback callback = (SuccessCallback) argument;
                manager.fileSource.deactivate();
                callback.onSuccess();
                break;
            }
            case 7: {
                OfflineManager manager = (OfflineManager) target;
                ActivationCallback callback = (ActivationCallback) argument;
                manager.fileSource.deactivate();
                callback.onSuccess();
                break;
            }
            case 8: {
                OfflineManager manager = (OfflineManager) target;
                AmbientCacheCallback callback = (AmbientCacheCallback) argument;
                manager.fileSource.deactivate();
                callback.onSuccess();
                break;
            }
            case 9: {
                OfflineRegion region = (OfflineRegion) target;
                OfflineRegion.OfflineRegionDeleteCallback callback = (OfflineRegion.OfflineRegionDeleteCallback) argument;
                // Deactivation comes first and onDelete second, and the region is finalized only
                // after the callback returns.
                region.fileSource.deactivate();
                callback.onDelete();
                region.finalize();
                break;
            }
            // Cases 10 and 11 forward the region's error or new status to its observer unchanged.
            case 10: ((OfflineRegion.OfflineRegionObserver) target).onError((OfflineRegionError) argument); break;
            case 11: ((OfflineRegion.OfflineRegionObserver) target).onStatusChanged((OfflineRegionStatus) argument); break;
            default: ((RegionMetadataCallback) target).onError((String) argument); break;
        }
    }
}
