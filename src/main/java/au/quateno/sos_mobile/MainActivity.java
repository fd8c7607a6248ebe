package au.quateno.sos_mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.n0_2;

import java.util.Map;

import location.LocationSession;

import org.maplibre.android.location.e_2;

import s3.d_2;

import task.TaskExecutor;

/**
 * Routes activity and permission results to the request waiting for them,
 * and forwards new intents to Dart.
 */
public final class MainActivity extends d_2 {
    /**
     * Request codes are matched literally below: 4711 scan, 4712 location permission, 7201
     * locationRequest, 4713 permissionsRequest.
     */
    public static final int DEFAULT_CODE = 0;
    public TaskExecutor locationRequest;
    public LocationSession locationPermission;
    public n0_2 permissionsRequest;
    public e_2 scanRequest;
    public TaskExecutor intentChannel;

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
            // Clearing g afterwards means a repeated 4711 result sends nothing.
            if (scanRequest.g != null) {
                scanRequest.g.success(
                    resultCode == Activity.RESULT_OK
                        ? new LocationSession(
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
                        : new LocationSession(null, null, null, null, null, null, data).contents
                );
            }
            scanRequest.g = null;
            return;
        }
        // Codes not handled here go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Both checks below run for the same intent, so a HOME intent with an "open" extra sends
        // two calls; with no channel the event is dropped, not queued.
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
        String notification = intent.getStringExtra(
            "open"
        );
        if (
            notification != null &&
            intentChannel != null &&
            intentChannel.channel != null
        ) {
            intentChannel
                    .channel.invokeMethod(
                        "open",
                        notification
                    );
        }
    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        // The superclass sees every result first, including the codes handled here.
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
                !locationPermission.isGranted() &&
                !locationPermission.activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                );
            // Written with apply, so the flag is saved asynchronously.
            locationPermission
                    .preferences.edit().putBoolean("refused_for_good", refusedForGood).apply();
            if (locationPermission.callback != null) {
                locationPermission.callback.success(
                    locationPermission.result()
                );
            }
            // Cleared even when no callback was waiting, so each request is answered at most once.
            locationPermission.callback = null;
            return;
        }
        if (
            permissionsRequest != null &&
            requestCode == 4713
        ) {
            final Map<String, Boolean> grants =
                permissionsRequest.z();
            // A permission missing from the map counts as not granted.
            final boolean granted = Boolean.TRUE.equals(
                grants.get(permissionsRequest.g)
            );
            if (permissionsRequest.f_3 != null) {
                permissionsRequest.f_3.success(granted);
            }
            permissionsRequest.f_3 = null;
            return;
        }
        if (
            locationRequest != null &&
            requestCode == 7201
        ) {
            if (locationRequest.pendingResult != null) {
                locationRequest.pendingResult.success(
                    locationRequest.takeResult()
                );
            }
            // No return needed: this is the last code checked.
            locationRequest.pendingResult = null;
        }
    }
}
