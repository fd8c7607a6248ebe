package sos.bridge;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's runtime-permissions helper (PlatformCallHandler kind 14). pendingResult is the "ask"
 * waiting for request 4713 and requestedGroup the group it asked for; MainActivity answers
 * pendingResult with z().get(requestedGroup).
 */
public final class PermissionsHelper {
    public final Activity hostActivity;
    public MethodChannel.Result pendingResult;
    public String requestedGroup;

    public PermissionsHelper(Activity activity) {
        this.hostActivity = activity;
    }

    // Whether one permission is granted.
    public boolean isGranted(String permission) {
        return hostActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Each permission group with whether it is granted. Notifications need no grant before API 33.
    public Map<String, Boolean> permissionStates() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        map.put("notifications", Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted("android.permission.POST_NOTIFICATIONS"));
        map.put("microphone", isGranted("android.permission.RECORD_AUDIO"));
        map.put("camera", isGranted("android.permission.CAMERA"));
        map.put("location", isGranted("android.permission.ACCESS_FINE_LOCATION")
                || isGranted("android.permission.ACCESS_COARSE_LOCATION"));
        return map;
    }
}
