/*
 * Pigeon data class for the four corners of an image source. It is serialized as a four-element
 * list in the order topLeft, topRight, bottomRight, bottomLeft, which fromList and toList share so
 * the two round-trip.
 */
package app.map.bridge;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Pigeon four-corner quad of an image source. */
public final class CoordinateQuad {
    public final PgLatLng topLeft;
    public final PgLatLng topRight;
    public final PgLatLng bottomRight;
    public final PgLatLng bottomLeft;

    public CoordinateQuad(PgLatLng topLeft, PgLatLng topRight, PgLatLng bottomRight, PgLatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public static CoordinateQuad fromList(List<?> list) {
        // The elements are cast as they are: a list shorter than four throws
        // IndexOutOfBoundsException, and a non-PgLatLng element throws ClassCastException.
        return new CoordinateQuad((PgLatLng) list.get(0), (PgLatLng) list.get(1), (PgLatLng) list.get(2), (PgLatLng) list.get(3));
    }

    public List<Object> toList() {
        return Arrays.asList(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CoordinateQuad)) return false;
        CoordinateQuad q = (CoordinateQuad) o;
        // Objects.equals allows null corners; equality is per corner, consistent with hashCode.
        return Objects.equals(topLeft, q.topLeft) && Objects.equals(topRight, q.topRight)
                && Objects.equals(bottomRight, q.bottomRight) && Objects.equals(bottomLeft, q.bottomLeft);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public String toString() {
        return "PgCoordinateQuad(topLeft=" + topLeft + ", topRight=" + topRight + ", bottomRight=" + bottomRight + ", bottomLeft=" + bottomLeft + ")";
    }
}
