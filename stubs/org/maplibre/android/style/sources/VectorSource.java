// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;

/** A tiled vector source (url or TileSet). */
public class VectorSource extends Source {
    private String url;
    private TileSet tileSet;
    private int tileSize = 512;

    public VectorSource(String id, String uri) {
        super(id);
        this.url = uri;
    }

    public VectorSource(String id, URI uri) {
        this(id, uri.toString());
    }

    public VectorSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    @Override
    public String getType() {
        return "vector";
    }

    public String getUri() { return url; }

    public TileSet getTileSet() { return tileSet; }

    @Override
    public String getAttribution() {
        return tileSet != null && tileSet.getAttribution() != null ? tileSet.getAttribution() : "";
    }

    /** Tiles are never fetched by the stand-in, so no features are loaded. */
    public List<Feature> querySourceFeatures(String[] sourceLayerIds, Expression filter) {
        return new ArrayList<>();
    }
}
