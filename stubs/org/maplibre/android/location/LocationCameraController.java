// Stand-in for MapLibre's LocationCameraController state as the tree reads it (obfuscated name
// kept): j = a camera transition is running, a_3 = the camera mode.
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
