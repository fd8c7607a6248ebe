/*
 * Turns a source id and a property map into a MapLibre style source of the type fixed at
 * construction, or returns null when the map lacks what that type needs. Vector, raster and
 * raster-dem sources take a URL or a tile set, both read through MapSourceParser. Image sources
 * need a URL and corner coordinates. Any other kind builds a GeoJSON source whose data may be a
 * URL, inline JSON text, a decoded object or absent, with its options read by geoJsonOptions.
 */
package app.map.bridge;

import android.util.Log;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.RasterDemSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.TileSet;
import org.maplibre.android.style.sources.VectorSource;

/**
 * Builds one type of style source from its property map (kind: 0 vector, 1 raster, 2 raster-dem,
 * 3 image, 4 geojson). Null when the properties do not describe such a source.
 */
public final class SourceBuilder {
    public final int kind;

    public SourceBuilder(int kind) {
        this.kind = kind;
    }

    public Source build(String id, Map properties) {
        switch (kind) {
            // A URL wins when both a URL and a tile set could be parsed; with neither, no source
            // is built.
            case 0: {
                String url = MapSourceParser.parseUrl(properties);
                if (url != null) {
                    return new VectorSource(id, url);
                }
                TileSet tileSet = MapSourceParser.parseTileSource(properties);
                return tileSet == null ? null : new VectorSource(id, tileSet);
            }
            case 1:
            case 2: {
                // tileSize falls back to 512 when it is missing or not a number, and a value of
                // 256.0 is truncated to 256 by intValue.
                Object size = properties.get("tileSize");
                int tileSize = size instanceof Number ? ((Number) size).intValue() : 512;
                String url = MapSourceParser.parseUrl(properties);
                if (url != null) {
                    // Raster and raster-dem share all the parsing and differ only in the
                    // constructor chosen here and below.
                    return kind == 1 ? new RasterSource(id, url, tileSize) : new RasterDemSource(id, url, tileSize);
                }
                TileSet tileSet = MapSourceParser.parseTileSource(properties);
                if (tileSet == null) {
                    return null;
                }
                return kind == 1 ? new RasterSource(id, tileSet, tileSize) : new RasterDemSource(id, tileSet, tileSize);
            }
            case 3: {
                String url = MapSourceParser.parseUrl(properties);
                Object coordinates = properties.get("coordinates");
                // The URL and the coordinates are both required, and the coordinates are converted
                // to a LatLngQuad only after this check.
                if (url == null || coordinates == null) {
                    return null;
                }
                try {
                    // A URL that java.net.URI cannot parse is logged and gives null instead of an
                    // exception.
                    return new ImageSource(id, MapSourceParser.toLatLngQuad(coordinates), new URI(url));
                } catch (URISyntaxException e) {
                    Log.w("SourcePropertyConverter", "image url is not a URI: " + url);
                    return null;
                }
            }
            default: {
                Object data = properties.get("data");
                GeoJsonOptions options = geoJsonOptions(properties);
                if (data instanceof String) {
                    String text = (String) data;
                    // A string is a URL unless it holds inline JSON.
                    if (!text.trim().startsWith("{")) {
                        try {
                            return new GeoJsonSource(id, new URI(text), options);
                        } catch (URISyntaxException e) {
                            Log.w("SourcePropertyConverter", "geojson data is neither a URI nor JSON");
                            return null;
                        }
                    }
                    // Inline JSON is passed on as the original untrimmed text; the trim only
                    // served the test above.
                    return new GeoJsonSource(id, text, options);
                }
                // Without data the source starts empty, with the options still applied.
                if (data == null) {
                    return new GeoJsonSource(id, options);
                }
                // Any other value, such as a map or list decoded from the channel, is serialized
                // back to JSON text by Gson.
                return new GeoJsonSource(id, new Gson().toJson(data), options);
            }
        }
    }

    /**
     * Each option is set only when its property has the expected type, so missing or mistyped
     * entries keep the GeoJsonOptions default. Integer options truncate, so maxzoom 14.7 becomes
     * 14, while tolerance stays fractional.
     */
    private static GeoJsonOptions geoJsonOptions(Map properties) {
        GeoJsonOptions options = new GeoJsonOptions();
        Object v;
        if ((v = properties.get("maxzoom")) instanceof Number) options.withMaxZoom(((Number) v).intValue());
        if ((v = properties.get("buffer")) instanceof Number) options.withBuffer(((Number) v).intValue());
        if ((v = properties.get("tolerance")) instanceof Number) options.withTolerance(((Number) v).floatValue());
        if ((v = properties.get("cluster")) instanceof Boolean) options.withCluster((Boolean) v);
        if ((v = properties.get("clusterRadius")) instanceof Number) options.withClusterRadius(((Number) v).intValue());
        if ((v = properties.get("clusterMaxZoom")) instanceof Number) options.withClusterMaxZoom(((Number) v).intValue());
        if ((v = properties.get("lineMetrics")) instanceof Boolean) options.withLineMetrics((Boolean) v);
        return options;
    }
}
