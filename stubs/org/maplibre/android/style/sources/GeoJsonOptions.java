// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.util.HashMap;

/** GeoJSON source options by style-spec key. */
public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withMinZoom(int v) { put("minzoom", v); return this; }

    public GeoJsonOptions withMaxZoom(int v) { put("maxzoom", v); return this; }

    public GeoJsonOptions withBuffer(int v) { put("buffer", v); return this; }

    public GeoJsonOptions withLineMetrics(boolean v) { put("lineMetrics", v); return this; }

    public GeoJsonOptions withTolerance(float v) { put("tolerance", v); return this; }

    public GeoJsonOptions withCluster(boolean v) { put("cluster", v); return this; }

    public GeoJsonOptions withClusterMaxZoom(int v) { put("clusterMaxZoom", v); return this; }

    public GeoJsonOptions withClusterRadius(int v) { put("clusterRadius", v); return this; }

    public GeoJsonOptions withSynchronousUpdate(boolean v) { put("synchronousUpdate", v); return this; }
}
