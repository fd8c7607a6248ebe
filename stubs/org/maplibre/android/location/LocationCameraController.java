// Stand-in for MapLibre's LocationCameraController state as the app reads it: isTransitioning
// while a camera transition is running, and the camera mode.
package org.maplibre.android.location;

public class LocationCameraController {
    public boolean isTransitioning;
    public int cameraMode;

    public LocationCameraController() {
    }

    public LocationCameraController(int cameraMode) {
        this.cameraMode = cameraMode;
    }
}
