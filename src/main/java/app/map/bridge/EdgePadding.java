/*
 * Pigeon edge insets whose list form is ordered top, left, bottom, right, unlike the constructor's
 * left, top, right, bottom.
 */
package app.map.bridge;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Pigeon edge insets in logical pixels. */
public final class EdgePadding {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public EdgePadding(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgePadding fromList(List<?> list) {
        // The indexes reorder list positions into constructor arguments. For example, [10, 20, 30,
        // 40] gives top 10, left 20, bottom 30, right 40, and toList writes them back in the same
        // order.
        return new EdgePadding(((Number) list.get(1)).doubleValue(), ((Number) list.get(0)).doubleValue(),
                ((Number) list.get(3)).doubleValue(), ((Number) list.get(2)).doubleValue());
    }

    public List<Object> toList() {
        return Arrays.asList(top, left, bottom, right);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EdgePadding)) return false;
        EdgePadding e = (EdgePadding) o;
        return left == e.left && top == e.top && right == e.right && bottom == e.bottom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return "PgEdgeInsets(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
