// Stand-in piece: MapLibre's MapLibreMap.CancelableCallback under its obfuscated name, with the
// finish callback named a(); onFinish() forwards to it.
package org.maplibre.android.maps;

public interface CameraAnimationCallback extends MapLibreMap.CancelableCallback {
    void onFinished();

    @Override
    default void onFinish() {
        onFinished();
    }
}
