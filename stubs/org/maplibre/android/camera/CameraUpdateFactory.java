// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.camera;

import android.graphics.Point;
import android.graphics.PointF;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Projection;

/** Factory of camera updates; each computes its position from the map's current camera. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition p) {
        return new CameraPositionUpdate(p.bearing, p.target, p.tilt, p.zoom, p.padding);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraPositionUpdate(-1, latLng, -1, -1, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new CameraPositionUpdate(-1, latLng, -1, zoom, null);
    }

    public static CameraUpdate newLatLngPadding(LatLng latLng, double left, double top, double right, double bottom) {
        return new CameraPositionUpdate(-1, latLng, -1, -1, new double[]{left, top, right, bottom});
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return new CameraBoundsUpdate(bounds, null, null, new int[]{left, top, right, bottom});
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, double bearing, double tilt, int padding) {
        return new CameraBoundsUpdate(bounds, bearing, tilt, new int[]{padding, padding, padding, padding});
    }

    public static CameraUpdate paddingTo(double[] padding) {
        return new CameraPositionUpdate(-1, null, -1, -1, padding);
    }

    public static CameraUpdate paddingTo(double left, double top, double right, double bottom) {
        return paddingTo(new double[]{left, top, right, bottom});
    }

    public static CameraUpdate bearingTo(double bearing) {
        return new CameraPositionUpdate(bearing % 360, null, -1, -1, null);
    }

    public static CameraUpdate tiltTo(double tilt) {
        return new CameraPositionUpdate(-1, null, tilt, -1, null);
    }

    public static CameraUpdate zoomIn() {
        return new ZoomUpdate(ZoomUpdate.ZOOM_IN);
    }

    public static CameraUpdate zoomOut() {
        return new ZoomUpdate(ZoomUpdate.ZOOM_OUT);
    }

    public static CameraUpdate zoomBy(double amount) {
        return new ZoomUpdate(ZoomUpdate.ZOOM_BY, amount);
    }

    public static CameraUpdate zoomBy(double amount, Point focus) {
        return new ZoomUpdate(amount, focus.x, focus.y);
    }

    public static CameraUpdate zoomTo(double zoom) {
        return new ZoomUpdate(ZoomUpdate.ZOOM_TO, zoom);
    }

    /** Replaces the set parts of the camera (-1 / null keep the current value). */
    public static final class CameraPositionUpdate implements CameraUpdate {
        private final double bearing;
        private final LatLng target;
        private final double tilt;
        private final double zoom;
        private final double[] padding;

        public CameraPositionUpdate(double bearing, LatLng target, double tilt, double zoom, double[] padding) {
            this.bearing = bearing;
            this.target = target;
            this.tilt = tilt;
            this.zoom = zoom;
            this.padding = padding;
        }

        public LatLng getTarget() { return target; }

        public double getBearing() { return bearing; }

        public double getTilt() { return tilt; }

        public double getZoom() { return zoom; }

        public double[] getPadding() { return padding; }

        @Override
        public CameraPosition getCameraPosition(MapLibreMap map) {
            CameraPosition current = map.getCameraPosition();
            if (target == null) {
                return new CameraPosition.Builder(this).target(current.target).build();
            }
            return new CameraPosition.Builder(this).build();
        }
    }

    /** Fits bounds into the viewport minus padding. */
    static final class CameraBoundsUpdate implements CameraUpdate {
        private final LatLngBounds bounds;
        private final Double bearing;
        private final Double tilt;
        private final int[] padding;

        CameraBoundsUpdate(LatLngBounds bounds, Double bearing, Double tilt, int[] padding) {
            this.bounds = bounds;
            this.bearing = bearing;
            this.tilt = tilt;
            this.padding = padding;
        }

        @Override
        public CameraPosition getCameraPosition(MapLibreMap map) {
            CameraPosition current = map.getCameraPosition();
            double b = bearing != null ? bearing : current.bearing;
            double t = tilt != null ? tilt : current.tilt;
            double w = Math.max(1, map.getWidth() - padding[0] - padding[2]);
            double h = Math.max(1, map.getHeight() - padding[1] - padding[3]);
            double x1 = Projection.mercatorX(bounds.getLonWest()), x2 = Projection.mercatorX(bounds.getLonEast());
            double y1 = Projection.mercatorY(bounds.getLatNorth()), y2 = Projection.mercatorY(bounds.getLatSouth());
            double dx = Math.max(1e-12, Math.abs(x2 - x1)), dy = Math.max(1e-12, Math.abs(y2 - y1));
            // The zoom is fitted on a flat Web Mercator plane from the box alone, so bearing and
            // tilt only pass into the result; the SDK hands this case to the native map, which
            // takes rotation and tilt into account when fitting.
            double scale = Math.min(w / (dx * Projection.TILE_SIZE), h / (dy * Projection.TILE_SIZE));
            double zoom = Math.log(scale) / Math.log(2);
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            double cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
            LatLng center = new LatLng(Projection.latitudeOf(cy), Projection.longitudeOf(cx));
            return new CameraPosition.Builder().target(center).zoom(zoom).tilt(t).bearing(b)
                    .padding(new double[]{padding[0], padding[1], padding[2], padding[3]}).build();
        }
    }

    /** Zoom changes, optionally around a screen point. */
    public static final class ZoomUpdate implements CameraUpdate {
        public static final int ZOOM_IN = 0;
        public static final int ZOOM_OUT = 1;
        public static final int ZOOM_BY = 2;
        public static final int ZOOM_TO = 3;
        public static final int ZOOM_TO_POINT = 4;

        private final int type;
        private final double zoom;
        private float x;
        private float y;

        ZoomUpdate(int type) {
            this.type = type;
            this.zoom = 0;
        }

        ZoomUpdate(int type, double zoom) {
            this.type = type;
            this.zoom = zoom;
        }

        ZoomUpdate(double zoom, float x, float y) {
            this.type = ZOOM_TO_POINT;
            this.zoom = zoom;
            this.x = x;
            this.y = y;
        }

        public int getType() { return type; }

        public double getZoom() { return zoom; }

        double transformZoom(double current) {
            switch (type) {
                case ZOOM_IN: return current + 1;
                case ZOOM_OUT: return Math.max(0, current - 1);
                case ZOOM_BY:
                case ZOOM_TO_POINT: return current + zoom;
                default: return zoom;
            }
        }

        @Override
        public CameraPosition getCameraPosition(MapLibreMap map) {
            CameraPosition current = map.getCameraPosition();
            double z = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), transformZoom(current.zoom)));
            LatLng target = current.target;
            if (type == ZOOM_TO_POINT) {
                // The focus point keeps its place on screen: move the target towards it.
                LatLng focus = map.getProjection().fromScreenLocation(new PointF(x, y));
                double f = 1 - Math.pow(2, current.zoom - z);
                double cx = Projection.mercatorX(target.getLongitude()), cy = Projection.mercatorY(target.getLatitude());
                double fx = Projection.mercatorX(focus.getLongitude()), fy = Projection.mercatorY(focus.getLatitude());
                target = new LatLng(Projection.latitudeOf(cy + (fy - cy) * f), Projection.longitudeOf(cx + (fx - cx) * f));
            }
            return new CameraPosition(target, z, current.tilt, current.bearing, current.padding);
        }
    }
}
