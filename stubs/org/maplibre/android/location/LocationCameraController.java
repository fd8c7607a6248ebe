// Stand-in for MapLibre's LocationCameraController state as the tree reads it (obfuscated name
// kept): j = a camera transition is running, a_3 = the camera mode.
package org.maplibre.android.location;

public class LocationCameraController {
    public boolean j;
    public int a_3;

    public LocationCameraController() {
    }

    public LocationCameraController(int cameraMode) {
        this.a_3 = cameraMode;
    }
}
