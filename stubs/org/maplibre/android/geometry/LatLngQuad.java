// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.geometry;

/** Four corners of a georeferenced image. */
public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng topRight;
    private final LatLng bottomRight;
    private final LatLng bottomLeft;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public LatLng getTopLeft() { return topLeft; }

    public LatLng getTopRight() { return topRight; }

    public LatLng getBottomRight() { return bottomRight; }

    public LatLng getBottomLeft() { return bottomLeft; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngQuad)) return false;
        LatLngQuad q = (LatLngQuad) o;
        return topLeft.equals(q.topLeft) && topRight.equals(q.topRight) && bottomRight.equals(q.bottomRight)
                && bottomLeft.equals(q.bottomLeft);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(topLeft, topRight, bottomRight, bottomLeft);
    }
}
