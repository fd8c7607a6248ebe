/*
 * Pigeon point serialized as the two-element list [x, y].
 */
package app.map.bridge;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Pigeon focus point in logical pixels (zoomBy focus). */
public final class FocusPoint {
    public final double x;
    public final double y;

    public FocusPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static FocusPoint fromList(List<?> list) {
        // Reading through Number accepts integers as well as doubles from the codec.
        return new FocusPoint(((Number) list.get(0)).doubleValue(), ((Number) list.get(1)).doubleValue());
    }

    public List<Object> toList() {
        return Arrays.asList(x, y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FocusPoint && ((FocusPoint) o).x == x && ((FocusPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        return "PgFocusPoint(x=" + x + ", y=" + y + ")";
    }
}
