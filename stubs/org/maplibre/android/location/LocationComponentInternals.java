// Stand-in for the parts of MapLibre's LocationComponent that the camera-transition cancel path
// reads: the location animator coordinator (resetAllCameraAnimations(position, gpsNorth)) and the
// map holder whose transform.getCameraPosition() is the current camera position.
package org.maplibre.android.location;

import org.maplibre.android.camera.CameraPosition;

public class LocationComponentInternals {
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

    public LocationComponentInternals() {
    }
}
