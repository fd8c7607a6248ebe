// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

/** Gesture and ornament switches (state only). */
public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean logoEnabled = true;
    private boolean attributionEnabled = true;

    public void setRotateGesturesEnabled(boolean v) { rotateGesturesEnabled = v; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public void setScrollGesturesEnabled(boolean v) { scrollGesturesEnabled = v; }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public void setTiltGesturesEnabled(boolean v) { tiltGesturesEnabled = v; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public void setZoomGesturesEnabled(boolean v) { zoomGesturesEnabled = v; }

    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public void setCompassEnabled(boolean v) { compassEnabled = v; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public void setLogoEnabled(boolean v) { logoEnabled = v; }

    public boolean isLogoEnabled() { return logoEnabled; }

    public void setAttributionEnabled(boolean v) { attributionEnabled = v; }

    public boolean isAttributionEnabled() { return attributionEnabled; }
}
