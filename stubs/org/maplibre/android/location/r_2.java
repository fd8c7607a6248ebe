// Stand-in for MapLibre's LocationComponent.CameraTransitionListener as the tree reads it
// (obfuscated name kept): a = the component, a(mode) = transition to mode finished.
package org.maplibre.android.location;

public class r_2 {
    public final w_2 a;
    public int lastFinishedMode = -1;

    public r_2(w_2 component) {
        this.a = component;
    }

    public void a(int cameraMode) {
        this.lastFinishedMode = cameraMode;
    }
}
