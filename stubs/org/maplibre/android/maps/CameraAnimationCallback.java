// Stand-in piece: MapLibre's MapLibreMap.CancelableCallback with the finish callback named
// onFinished(); onFinish() forwards to it.
package org.maplibre.android.maps;

public interface CameraAnimationCallback extends MapLibreMap.CancelableCallback {
    void onFinished();

    @Override
    default void onFinish() {
        onFinished();
    }
}
