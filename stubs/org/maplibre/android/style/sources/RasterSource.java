// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;

/** A tiled raster source (url or TileSet). */
public class RasterSource extends Source {
    private String url;
    private TileSet tileSet;
    private int tileSize = 512;

    public RasterSource(String id, String uri) {
        this(id, uri, 512);
    }

    public RasterSource(String id, String uri, int tileSize) {
        super(id);
        this.url = uri;
        this.tileSize = tileSize;
    }

    public RasterSource(String id, URI uri, int tileSize) {
        this(id, uri.toString(), tileSize);
    }

    public RasterSource(String id, TileSet tileSet) {
        this(id, tileSet, 512);
    }

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }

    @Override
    public String getType() {
        return "raster";
    }

    public String getUri() { return url; }

    public TileSet getTileSet() { return tileSet; }

    @Override
    public String getAttribution() {
        // A url source always gives an empty string here: this stub never fetches its TileJSON,
        // from which the SDK reads attribution.
        return tileSet != null && tileSet.getAttribution() != null ? tileSet.getAttribution() : "";
    }

    public int getTileSize() { return tileSize; }
}
