// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.net.URI;

/** A tiled raster-dem source (url or TileSet): a raster source of elevation tiles. */
public class RasterDemSource extends RasterSource {
    public RasterDemSource(String id, String uri) {
        super(id, uri);
    }

    public RasterDemSource(String id, String uri, int tileSize) {
        super(id, uri, tileSize);
    }

    public RasterDemSource(String id, URI uri, int tileSize) {
        super(id, uri, tileSize);
    }

    public RasterDemSource(String id, TileSet tileSet) {
        super(id, tileSet);
    }

    public RasterDemSource(String id, TileSet tileSet, int tileSize) {
        super(id, tileSet, tileSize);
    }

    @Override
    public String getType() {
        return "raster-dem";
    }
}
