// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** What an offline region covers. */
public interface OfflineRegionDefinition {
    LatLngBounds getBounds();

    String getStyleURL();

    double getMinZoom();

    double getMaxZoom();

    float getPixelRatio();

    boolean getIncludeIdeographs();

    String getType();
}
