// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

/** TileJSON description of a tiled source. */
public class TileSet {
    private final String tilejson;
    private final String[] tiles;
    private String name;
    private String attribution;
    private String scheme;
    private Float[] bounds;
    /**
     * Unlike the SDK's TileSet, which offers setters for grids, data and center, this stub has
     * none, so these three fields stay null.
     */
    private String[] grids;
    private String[] data;
    public Float minZoom;
    public Float maxZoom;
    private Float[] center;
    private String encoding;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String getTilejson() { return tilejson; }

    public String[] getTiles() { return tiles; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAttribution() { return attribution; }

    public void setAttribution(String attribution) { this.attribution = attribution; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public Float[] getBounds() { return bounds; }

    public void setBounds(Float... bounds) { this.bounds = bounds; }

    public Float getMinZoom() { return minZoom; }

    public void setMinZoom(float minZoom) { this.minZoom = minZoom; }

    public Float getMaxZoom() { return maxZoom; }

    public void setMaxZoom(float maxZoom) { this.maxZoom = maxZoom; }

    public String getEncoding() { return encoding; }

    public void setEncoding(String encoding) { this.encoding = encoding; }
}
