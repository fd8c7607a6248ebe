package app.quateno.platform;

import android.app.Notification;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import au.quateno.sos_mobile.MeshService;
import au.quateno.sos_mobile.TrackService;

public abstract class ServiceRoleUtils {

    // The mesh service runs in the foreground as a connected-device service
    // (notification 7101), the track service as a location service
    // (notification 7311).
    public static void startMeshForeground(MeshService s, Notification n) {
        // The three-argument startForeground needs API 29, and the type given must be one the
        // service declares in its manifest.
        s.startForeground(7101, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startTrackForeground(TrackService s, Notification n) {
        s.startForeground(7311, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /**
     * RoleManager exists from API 29. ROLE_HOME is the default home-screen role.
     */
    public static boolean isRoleAvailable(RoleManager rm) {
        return rm.isRoleAvailable(RoleManager.ROLE_HOME);
    }

    public static boolean isHomeRoleHeld(RoleManager rm) {
        return rm.isRoleHeld(RoleManager.ROLE_HOME);
    }

    public static Intent createHomeRoleIntent(RoleManager rm) {
        return rm.createRequestRoleIntent(RoleManager.ROLE_HOME);
    }

}
