/*
 * Carries a camera's target, zoom, bearing and tilt across the pigeon channel. fromList and toList
 * share one field order (bearing, target, tilt, zoom), so a position survives a round trip through
 * the codec.
 */
package app.map.bridge;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Pigeon PgCameraPosition: target, zoom, bearing and tilt. */
public final class PgCameraPosition {
    public final PgLatLng target;
    public final double zoom;
    public final double bearing;
    public final double tilt;

    public PgCameraPosition(PgLatLng target, double zoom, double bearing, double tilt) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
        this.tilt = tilt;
    }

    public static PgCameraPosition fromList(List<?> list) {
        // Index 1 is the target and 3 the zoom; numbers are widened from any Number, and a null
        // number throws.
        return new PgCameraPosition((PgLatLng) list.get(1), ((Number) list.get(3)).doubleValue(),
                ((Number) list.get(0)).doubleValue(), ((Number) list.get(2)).doubleValue());
    }

    public List<Object> toList() {
        return Arrays.asList(bearing, target, tilt, zoom);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PgCameraPosition)) return false;
        PgCameraPosition p = (PgCameraPosition) o;
        // Doubles are compared with ==, so each value has to match exactly.
        return Objects.equals(target, p.target) && zoom == p.zoom && bearing == p.bearing && tilt == p.tilt;
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, zoom, bearing, tilt);
    }

    @Override
    public String toString() {
        return "PgCameraPosition(target=" + target + ", zoom=" + zoom + ", bearing=" + bearing + ", tilt=" + tilt + ")";
    }
}
