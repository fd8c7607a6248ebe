// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.location.modes;

public final class RenderMode {
    public static final int NORMAL = 18;
    public static final int COMPASS = 4;
    public static final int GPS = 8;

    private RenderMode() {
    }
}
