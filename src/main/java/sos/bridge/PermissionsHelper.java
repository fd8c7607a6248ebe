package sos.bridge;

import android.app.Activity;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's runtime-permissions helper (PlatformCallHandler kind 14). e_3 is the activity, f_3 the
 * "ask" waiting for request 4713 and g the group it asked for; MainActivity answers f_3 with
 * z().get(g).
 */
public final class PermissionsHelper {
    public final Activity e_3;
    public MethodChannel.Result f_3;
    public String g;

    public PermissionsHelper(Activity activity) {
        this.e_3 = activity;
    }

    // Whether one permission is granted.
    public boolean n(String permission) {
        return e_3.checkSelfPermission(permission) == 0;
    }

    // Each permission group with whether it is granted. Notifications need no grant before API 33.
    public Map<String, Boolean> z() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        map.put("notifications", Build.VERSION.SDK_INT < 33 || n("android.permission.POST_NOTIFICATIONS"));
        map.put("microphone", n("android.permission.RECORD_AUDIO"));
        map.put("camera", n("android.permission.CAMERA"));
        map.put("location", n("android.permission.ACCESS_FINE_LOCATION")
                || n("android.permission.ACCESS_COARSE_LOCATION"));
        return map;
    }
}
