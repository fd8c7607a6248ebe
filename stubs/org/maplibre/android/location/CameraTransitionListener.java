// Stand-in for MapLibre's LocationComponent.CameraTransitionListener: locationComponent is the
// component, onLocationCameraTransitionFinished(mode) reports that the transition to mode finished.
package org.maplibre.android.location;

public class CameraTransitionListener {
    public final LocationComponent locationComponent;
    public int lastFinishedMode = -1;

    public CameraTransitionListener(LocationComponent component) {
        this.locationComponent = component;
    }

    public void onLocationCameraTransitionFinished(int cameraMode) {
        this.lastFinishedMode = cameraMode;
    }
}
