/*
 * Hosts the Flutter engine: it wires every app channel when the engine is configured, then routes
 * activity and permission results back to the Dart call waiting on them. configureFlutterEngine
 * keeps the hosts whose replies arrive later: scanRequest for request code 4711,
 * locationPermission for 4712, permissionsRequest for 4713 and locationRequest for 7201. Each
 * result callback matches its code, answers the stored reply at most once, then clears it.
 * onNewIntent forwards home and open intents through intentChannel, and cleanUpFlutterEngine frees
 * the LLM models before the engine is torn down.
 */
package au.quateno.sos_mobile;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import sos.bridge.PermissionsHelper;

import app.archive.ArchiveLibrary;
import app.quateno.platform.PackageInfoChannel;
import app.quateno.platform.StreamDispatcher;

import host.ActivityHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.Executors;

import location.LocationSession;

import mesh.MeshEventStream;

import common.KindedPair;

import io.flutter.embedding.android.FlutterActivity;

import scanner.ScanIntentResult;

import sos.bridge.PlatformCallHandler;

/**
 * Routes activity and permission results to the request waiting for them,
 * and forwards new intents to Dart.
 */
public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * These fields are kept so the result callbacks below can reach pending replies. Each stays
     * null until configureFlutterEngine runs, which is why every callback null-checks its host
     * before use.
     */
    public ActivityHelper locationRequest;
    public LocationSession locationPermission;
    public PermissionsHelper permissionsRequest;
    public KindedPair scanRequest;
    public ActivityHelper intentChannel;
    /**
     * Set in configureFlutterEngine and released in cleanUpFlutterEngine.
     */
    public LlmBridge llm;

    /**
     * Creates the app's own channel hosts and registers every app channel on the engine. Names
     * the app gives: quateno/update, quateno/diag, quateno/qr, quateno/llm (+ /pieces),
     * quateno/zim; the others follow the same pattern (see the README).
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Every channel below uses this engine's messenger, so the channels last only as long as
        // this engine.
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // Self-update and diagnostics.
        new PackageInfoChannel(this, messenger, 1);
        // This is a second instance of the same host class, differing only in the trailing kind
        // number.
        new PackageInfoChannel(this, messenger, 0);
        // QR scan: answered in onActivityResult (4711).
        scanRequest = new KindedPair(this, messenger);
        // The bridge registers quateno/llm and quateno/llm/pieces itself, so no channel is created
        // for it here.
        llm = new LlmBridge(messenger);
        new ArchiveLibrary(this, messenger);
        new MethodChannel(messenger, "quateno/alarms").setMethodCallHandler(new PlatformCallHandler(7, this));
        // Launcher: app listing off the main thread; the home-screen alias is switched on "offer".
        ActivityHelper launcher = new ActivityHelper(
            this,
            Executors.newSingleThreadExecutor(),
            new ComponentName(getPackageName(), "au.quateno.sos_mobile.HomeAlias")
        );
        // The same launcher object is reused as intentChannel further down, so both channels share
        // one host.
        new MethodChannel(messenger, "quateno/launcher").setMethodCallHandler(new PlatformCallHandler(9, launcher));
        // Location: calls, the fix stream, and the "ask" answered in onRequestPermissionsResult (4712).
        locationPermission = new LocationSession(this);
        new MethodChannel(messenger, "quateno/location").setMethodCallHandler(new PlatformCallHandler(10, locationPermission));
        // The fix stream and the method channel share one LocationSession, so calls and stream see
        // the same state.
        new EventChannel(messenger, "quateno/location/fixes").setStreamHandler(new StreamDispatcher(0, locationPermission));
        new MethodChannel(messenger, "quateno/device").setMethodCallHandler(new PlatformCallHandler(11, this));
        // Mesh radio: calls (permissions answered on 7201) and the event stream.
        locationRequest = new ActivityHelper(this, null, new Handler(Looper.getMainLooper()));
        // This host also holds the pending reply that onRequestPermissionsResult answers for code
        // 7201.
        new MethodChannel(messenger, "quateno/mesh").setMethodCallHandler(new PlatformCallHandler(12, locationRequest));
        new EventChannel(messenger, "quateno/mesh/events").setStreamHandler(new StreamDispatcher(1, new MeshEventStream()));
        // Notification and microphone permissions (4713).
        permissionsRequest = new PermissionsHelper(this);
        new MethodChannel(messenger, "quateno/permissions").setMethodCallHandler(new PlatformCallHandler(14, permissionsRequest));
        // New intents go to Dart as "home" and "open" (onNewIntent).
        intentChannel = launcher;
        // The intent channel is created last and only here, so onNewIntent must check both
        // intentChannel and its channel for null.
        intentChannel.channel = new MethodChannel(messenger, "quateno/intent");
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // release queues the model frees on the bridge's worker and then shuts the worker down. An
        // ExecutorService still runs tasks queued before shutdown, so the frees happen after any
        // queued LLM work.
        llm.release();
        super.cleanUpFlutterEngine(flutterEngine);
    }

    /**
     * Only request code 4711 is handled here; every other code falls through to FlutterActivity.
     */
    @Override
    public final void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data
    ) {
        // Barcode scan result: reply with the scanned contents (null when not OK).
        if (
            scanRequest != null &&
            requestCode == 4711
        ) {
            // Clearing second afterwards means a repeated 4711 result sends nothing.
            if (scanRequest.second != null) {
                ((MethodChannel.Result) scanRequest.second).success(
                    resultCode == Activity.RESULT_OK
                        ? new ScanIntentResult(
                            data.getStringExtra("SCAN_RESULT"),
                            data.getStringExtra("SCAN_RESULT_FORMAT"),
                            data.getByteArrayExtra("SCAN_RESULT_BYTES"),
                            data.getIntExtra(
                                "SCAN_RESULT_ORIENTATION",
                                Integer.MIN_VALUE
                            ) ==
                                    Integer.MIN_VALUE
                                ? null
                                : data.getIntExtra(
                                      "SCAN_RESULT_ORIENTATION",
                                      0
                                  ),
                            data.getStringExtra(
                                "SCAN_RESULT_ERROR_CORRECTION_LEVEL"
                            ),
                            data.getStringExtra("SCAN_RESULT_IMAGE_PATH"),
                            data
                        ).contents
                        : new ScanIntentResult(null, null, null, null, null, null, data).contents
                );
            }
            scanRequest.second = null;
            return;
        }
        // Codes other than 4711 are left to FlutterActivity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Calling super first keeps the embedding's normal intent handling before the app's own
        // forwarding.
        super.onNewIntent(intent);
        // Forward a HOME intent to Dart, if the channel is up.
        if (
            intent.hasCategory(Intent.CATEGORY_HOME) &&
            intentChannel != null &&
            intentChannel.channel != null
        ) {
            intentChannel
                    .channel.invokeMethod("home", null);
        }
        // Forward an "open" extra to Dart, if the channel is up.
        String openExtra = intent.getStringExtra(
            "open"
        );
        // One intent can trigger both calls: a HOME intent carrying an "open" extra sends "home"
        // first, then "open".
        if (
            openExtra != null &&
            intentChannel != null &&
            intentChannel.channel != null
        ) {
            intentChannel
                    .channel.invokeMethod(
                        "open",
                        openExtra
                    );
        }
    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        // super runs for every code, so the default handling sees the result even when one of the
        // app's branches handles it.
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        );
        if (
            locationPermission != null &&
            requestCode == 4712
        ) {
            // Refused for good: not granted and Android won't show the rationale again.
            boolean refusedForGood =
                !locationPermission.hasPermission() &&
                !locationPermission.activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                );
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            locationPermission
                    .preferences.edit().putBoolean("refused_for_good", refusedForGood).apply();
            if (locationPermission.callback != null) {
                // The reply carries the status read after the prompt, not the pre-prompt one.
                locationPermission.callback.success(
                    locationPermission.permissionStatus()
                );
            }
            // The callback is cleared even when it was null, so a repeated 4712 result replies
            // nothing.
            locationPermission.callback = null;
            return;
        }
        if (
            permissionsRequest != null &&
            requestCode == 4713
        ) {
            final Map<String, Boolean> grants =
                permissionsRequest.permissionStates();
            // A group missing from the map reads as false. For example, if permissionStates
            // returns {} then grants.get gives null, and Boolean.TRUE.equals(null) is false.
            final boolean granted = Boolean.TRUE.equals(
                grants.get(permissionsRequest.requestedGroup)
            );
            if (permissionsRequest.pendingResult != null) {
                permissionsRequest.pendingResult.success(granted);
            }
            permissionsRequest.pendingResult = null;
            return;
        }
        // This is the last branch, so it needs no return; any other code gets only the super call
        // above.
        if (
            locationRequest != null &&
            requestCode == 7201
        ) {
            if (locationRequest.pendingResult != null) {
                locationRequest.pendingResult.success(
                    locationRequest.hasPermissions()
                );
            }
            // Clearing the reply means a second 7201 result sends nothing.
            locationRequest.pendingResult = null;
        }
    }
}
