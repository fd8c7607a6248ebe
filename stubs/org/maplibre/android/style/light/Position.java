// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.light;

/** Light position: radial distance, azimuthal and polar angles. */
public class Position {
    private final float radialCoordinate;
    private final float azimuthalAngle;
    private final float polarAngle;

    public Position(float radialCoordinate, float azimuthalAngle, float polarAngle) {
        this.radialCoordinate = radialCoordinate;
        this.azimuthalAngle = azimuthalAngle;
        this.polarAngle = polarAngle;
    }

    public static Position fromPosition(float radialCoordinate, float azimuthalAngle, float polarAngle) {
        return new Position(radialCoordinate, azimuthalAngle, polarAngle);
    }

    public float getRadialCoordinate() { return radialCoordinate; }

    public float getAzimuthalAngle() { return azimuthalAngle; }

    public float getPolarAngle() { return polarAngle; }

    @Override
    public String toString() {
        return "Position{radialCoordinate=" + radialCoordinate + ", azimuthalAngle=" + azimuthalAngle
                + ", polarAngle=" + polarAngle + "}";
    }
}
