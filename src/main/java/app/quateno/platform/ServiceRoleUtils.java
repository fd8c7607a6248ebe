/*
 * Static helpers that start the mesh and track services in the foreground and work with the
 * home-screen role through RoleManager.
 */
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
    public static void startMeshForeground(MeshService service, Notification notification) {
        service.startForeground(7101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startTrackForeground(TrackService service, Notification notification) {
        service.startForeground(7311, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    /**
     * Tells whether the device offers the home role at all. Asking for the role makes sense only
     * when this is true.
     */
    public static boolean isRoleAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable(RoleManager.ROLE_HOME);
    }

    public static boolean isHomeRoleHeld(RoleManager roleManager) {
        return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
    }

    /**
     * Returns the request intent without launching it. The role stays unheld until the caller
     * launches the intent and the user accepts.
     */
    public static Intent createHomeRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);
    }

}
