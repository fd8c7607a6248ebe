// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.geometry;

import java.util.ArrayList;
import java.util.List;

/** A north/east/south/west box. */
public class LatLngBounds {
    public final double latitudeNorth;
    public final double latitudeSouth;
    public final double longitudeEast;
    public final double longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        this.latitudeNorth = north;
        this.longitudeEast = east;
        this.latitudeSouth = south;
        this.longitudeWest = west;
    }

    /**
     * Only NaN and north below south are rejected here; the SDK also rejects infinite values and
     * latitudes outside -90 to 90.
     */
    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        if (Double.isNaN(latNorth) || Double.isNaN(latSouth) || Double.isNaN(lonEast) || Double.isNaN(lonWest)) {
            throw new IllegalArgumentException("latitude and longitude must not be NaN");
        }
        if (latNorth < latSouth) {
            throw new IllegalArgumentException("latNorth cannot be less than latSouth");
        }
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public static LatLngBounds world() {
        return new LatLngBounds(90, 180, -90, -180);
    }

    public double getLatNorth() { return latitudeNorth; }

    public double getLatSouth() { return latitudeSouth; }

    public double getLonEast() { return longitudeEast; }

    public double getLonWest() { return longitudeWest; }

    public LatLng getNorthEast() { return new LatLng(latitudeNorth, longitudeEast); }

    public LatLng getSouthWest() { return new LatLng(latitudeSouth, longitudeWest); }

    public LatLng getNorthWest() { return new LatLng(latitudeNorth, longitudeWest); }

    public LatLng getSouthEast() { return new LatLng(latitudeSouth, longitudeEast); }

    /**
     * This takes the plain average of west and east, as if no box crossed the 180th meridian; the
     * SDK also handles a box whose west edge lies east of its east edge, as do its span and
     * contains checks.
     */
    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    public double getLatitudeSpan() { return Math.abs(latitudeNorth - latitudeSouth); }

    public double getLongitudeSpan() { return Math.abs(longitudeEast - longitudeWest); }

    public boolean contains(LatLng p) {
        return p.getLatitude() <= latitudeNorth && p.getLatitude() >= latitudeSouth
                && p.getLongitude() <= longitudeEast && p.getLongitude() >= longitudeWest;
    }

    public LatLng[] toLatLngs() {
        return new LatLng[]{getNorthEast(), getSouthWest()};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds b = (LatLngBounds) o;
        return b.latitudeNorth == latitudeNorth && b.latitudeSouth == latitudeSouth
                && b.longitudeEast == longitudeEast && b.longitudeWest == longitudeWest;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(latitudeNorth, latitudeSouth, longitudeEast, longitudeWest);
    }

    @Override
    public String toString() {
        return "N:" + latitudeNorth + "; E:" + longitudeEast + "; S:" + latitudeSouth + "; W:" + longitudeWest;
    }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng p) {
            points.add(p);
            return this;
        }

        public Builder includes(List<LatLng> ps) {
            points.addAll(ps);
            return this;
        }

        public LatLngBounds build() {
            if (points.size() < 2) throw new InvalidLatLngBoundsException(points.size());
            double n = -90, s = 90, e = -Double.MAX_VALUE, w = Double.MAX_VALUE;
            for (LatLng p : points) {
                n = Math.max(n, p.getLatitude());
                s = Math.min(s, p.getLatitude());
                e = Math.max(e, p.getLongitude());
                w = Math.min(w, p.getLongitude());
            }
            return new LatLngBounds(n, e, s, w);
        }
    }

    public static final class InvalidLatLngBoundsException extends RuntimeException {
        public InvalidLatLngBoundsException(int count) {
            super("Cannot create a LatLngBounds from " + count + " items");
        }
    }
}
