// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** A bounds box over a zoom range of a style. */
public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;
    private final boolean includeIdeographs;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this(styleURL, bounds, minZoom, maxZoom, pixelRatio, false);
    }

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
            float pixelRatio, boolean includeIdeographs) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
        this.includeIdeographs = includeIdeographs;
    }

    @Override public LatLngBounds getBounds() { return bounds; }

    @Override public String getStyleURL() { return styleURL; }

    @Override public double getMinZoom() { return minZoom; }

    @Override public double getMaxZoom() { return maxZoom; }

    @Override public float getPixelRatio() { return pixelRatio; }

    @Override public boolean getIncludeIdeographs() { return includeIdeographs; }

    @Override public String getType() { return "tileregion"; }

    /** Number of tiles covering the bounds over the zoom range (web-mercator tiling). */
    public long tileCount() {
        long count = 0;
        // Zooms above 22 are dropped, and fractional bounds widen to whole levels (min 1.5, max
        // 2.5 counts zooms 1 to 3); the SDK's class has no such count.
        int max = (int) Math.min(22, Math.ceil(maxZoom));
        for (int z = (int) Math.floor(minZoom); z <= max; z++) {
            double n = Math.pow(2, z);
            long x0 = (long) Math.floor((bounds.getLonWest() + 180) / 360 * n);
            long x1 = (long) Math.floor((bounds.getLonEast() + 180) / 360 * n);
            long y0 = (long) Math.floor(org.maplibre.android.maps.Projection.mercatorY(bounds.getLatNorth()) * n);
            long y1 = (long) Math.floor(org.maplibre.android.maps.Projection.mercatorY(bounds.getLatSouth()) * n);
            long limit = (long) n - 1;
            count += (Math.min(limit, x1) - Math.max(0, x0) + 1) * (Math.min(limit, y1) - Math.max(0, y0) + 1);
        }
        return count;
    }
}
