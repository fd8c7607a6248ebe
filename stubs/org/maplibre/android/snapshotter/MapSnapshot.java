// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.snapshotter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

/** A snapshot: bitmap, camera, attributions and pixel/geo conversion. */
public class MapSnapshot {
    private final Bitmap bitmap;
    private final String[] attributions;
    private final boolean showLogo;
    private final boolean showAttribution;
    private final CameraPosition cameraPosition;
    private final MapLibreMap frame;

    MapSnapshot(Bitmap bitmap, String[] attributions, boolean showLogo, boolean showAttribution,
            CameraPosition cameraPosition, MapLibreMap frame) {
        this.bitmap = bitmap;
        this.attributions = attributions;
        this.showLogo = showLogo;
        this.showAttribution = showAttribution;
        this.cameraPosition = cameraPosition;
        this.frame = frame;
    }

    public Bitmap getBitmap() { return bitmap; }

    public String[] getAttributions() { return attributions; }

    public boolean isShowLogo() { return showLogo; }

    public boolean isShowAttribution() { return showAttribution; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public PointF pixelForLatLng(LatLng latLng) {
        // Converts through the projection of the map given at construction. In MapLibre, a
        // snapshot converts natively against the camera of its own rendered image.
        return frame.getProjection().toScreenLocation(latLng);
    }

    public LatLng latLngForPixel(PointF pixel) {
        return frame.getProjection().fromScreenLocation(pixel);
    }
}
