// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.location;

import android.location.Location;
import android.os.Looper;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.location.engine.LocationEngine;
import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineRequest;
import org.maplibre.android.location.engine.LocationEngineResult;
import org.maplibre.android.location.modes.CameraMode;
import org.maplibre.android.location.modes.RenderMode;
import org.maplibre.android.maps.MapLibreMap;

/**
 * The user-location puck: activation, enabled flag, modes, last location; tracking moves the camera. Activated with an
 * engine, it takes the engine's fixes until the map view is destroyed.
 */
public final class LocationComponent {
    private final MapLibreMap map;
    private boolean activated;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;
    private Location lastKnownLocation;
    private LocationEngine locationEngine;
    private final LocationEngineCallback<LocationEngineResult> engineCallback = new LocationEngineCallback<LocationEngineResult>() {
        @Override
        public void onSuccess(LocationEngineResult result) {
            if (result.getLastLocation() != null) {
                forceLocationUpdate(result.getLastLocation());
            }
        }

        @Override
        public void onFailure(Exception exception) {
        }
    };

    public LocationComponent(MapLibreMap map) {
        this.map = map;
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.locationEngine = options.locationEngine();
        this.activated = true;
        if (locationEngine != null) {
            locationEngine.requestLocationUpdates(new LocationEngineRequest.Builder(1000).build(), engineCallback, Looper.getMainLooper());
        }
    }

    /** The map view is destroyed: stops taking the engine's fixes. */
    public void onDestroy() {
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(engineCallback);
        }
    }

    public boolean isLocationComponentActivated() { return activated; }

    private void checkActivationState() {
        if (!activated) {
            throw new LocationComponentNotInitializedException();
        }
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivationState();
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        checkActivationState();
        return enabled;
    }

    public void setCameraMode(int cameraMode) {
        checkActivationState();
        this.cameraMode = cameraMode;
        follow();
    }

    public int getCameraMode() {
        checkActivationState();
        return cameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivationState();
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        checkActivationState();
        return renderMode;
    }

    public void setLocationEngine(LocationEngine engine) {
        checkActivationState();
        this.locationEngine = engine;
    }

    public LocationEngine getLocationEngine() {
        checkActivationState();
        return locationEngine;
    }

    public Location getLastKnownLocation() {
        checkActivationState();
        return lastKnownLocation;
    }

    /** A location fix for the puck (from the engine or given by hand). */
    public void forceLocationUpdate(Location location) {
        checkActivationState();
        this.lastKnownLocation = location;
        follow();
    }

    private void follow() {
        if (lastKnownLocation == null || !enabled || cameraMode == CameraMode.NONE) return;
        CameraPosition.Builder b = new CameraPosition.Builder()
                .target(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
        if (cameraMode == CameraMode.TRACKING_GPS && lastKnownLocation.hasBearing()) {
            b.bearing(lastKnownLocation.getBearing());
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(b.build()));
    }

    /** Zoom used while tracking; moves the camera now when tracking. */
    public void zoomWhileTracking(double zoomLevel) {
        checkActivationState();
        if (cameraMode != CameraMode.NONE) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /** Tilt used while tracking; moves the camera now when tracking. */
    public void tiltWhileTracking(double tilt) {
        checkActivationState();
        if (cameraMode != CameraMode.NONE) {
            map.moveCamera(CameraUpdateFactory.tiltTo(tilt));
        }
    }

    // What the camera-transition cancel path reads: the location animator coordinator
    // (resetAllCameraAnimations(position, gpsNorth)) and the map holder whose transform.getCameraPosition()
    // is the current camera position.
    public static class AnimatorCoordinator {
        public CameraPosition lastResetPosition;
        public boolean lastResetGpsNorth;

        public void resetAllCameraAnimations(CameraPosition position, boolean gpsNorth) {
            this.lastResetPosition = position;
            this.lastResetGpsNorth = gpsNorth;
        }
    }

    public static class Transform {
        public CameraPosition position;

        public CameraPosition getCameraPosition() {
            return position;
        }
    }

    public static class MapHolder {
        public final Transform transform = new Transform();
    }

    public final AnimatorCoordinator locationAnimatorCoordinator = new AnimatorCoordinator();
    public final MapHolder maplibreMap = new MapHolder();
}
