// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;

/** Web-Mercator screen/geo conversion from the map's camera and viewport size (tilt ignored). */
public class Projection {
    public static final double TILE_SIZE = 512.0;
    private final MapLibreMap map;

    Projection(MapLibreMap map) {
        this.map = map;
    }

    /** Normalised Mercator x in [0,1]. */
    public static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Normalised Mercator y in [0,1] (0 = north). */
    public static double mercatorY(double lat) {
        double l = Math.max(-85.0511287798, Math.min(85.0511287798, lat));
        double s = Math.sin(Math.toRadians(l));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    public static double latitudeOf(double y) {
        double n = Math.PI - 2 * Math.PI * y;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, map.getCameraPosition().zoom);
    }

    private double[] centerPx() {
        CameraPosition c = map.getCameraPosition();
        double[] p = c.padding != null && c.padding.length == 4 ? c.padding : new double[4];
        return new double[]{(map.getWidth() + p[0] - p[2]) / 2.0, (map.getHeight() + p[1] - p[3]) / 2.0};
    }

    /**
     * Unlike MapLibre, which asks its native renderer for the pixel, this works out the flat
     * Mercator offset from the camera target, turns it by the bearing and adds the padded view
     * centre. For example, at zoom 0 with bearing 0 and no padding, a point 90 degrees east of the
     * target lands 128 px right of centre: 0.25 of a 512 px world.
     */
    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double ws = worldSize();
        double dx = (mercatorX(latLng.getLongitude()) - mercatorX(c.target.getLongitude())) * ws;
        double dy = (mercatorY(latLng.getLatitude()) - mercatorY(c.target.getLatitude())) * ws;
        double b = Math.toRadians(-c.bearing);
        double rx = dx * Math.cos(b) - dy * Math.sin(b);
        double ry = dx * Math.sin(b) + dy * Math.cos(b);
        double[] ctr = centerPx();
        return new PointF((float) (ctr[0] + rx), (float) (ctr[1] + ry));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double ws = worldSize();
        double[] ctr = centerPx();
        double rx = point.x - ctr[0], ry = point.y - ctr[1];
        double b = Math.toRadians(c.bearing);
        double dx = rx * Math.cos(b) - ry * Math.sin(b);
        double dy = rx * Math.sin(b) + ry * Math.cos(b);
        double x = mercatorX(c.target.getLongitude()) + dx / ws;
        double y = Math.max(0, Math.min(1, mercatorY(c.target.getLatitude()) + dy / ws));
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    public VisibleRegion getVisibleRegion() {
        float w = map.getWidth(), h = map.getHeight();
        LatLng tl = fromScreenLocation(new PointF(0, 0));
        LatLng tr = fromScreenLocation(new PointF(w, 0));
        LatLng bl = fromScreenLocation(new PointF(0, h));
        LatLng br = fromScreenLocation(new PointF(w, h));
        LatLngBounds bounds = new LatLngBounds.Builder().include(tl).include(tr).include(bl).include(br).build();
        return new VisibleRegion(tl, tr, bl, br, bounds);
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / worldSize();
    }
}
