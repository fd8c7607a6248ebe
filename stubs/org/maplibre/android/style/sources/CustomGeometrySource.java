// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/** A source whose features are set per tile by the app. */
public class CustomGeometrySource extends Source {
    private final List<Feature> features = new ArrayList<>();

    public CustomGeometrySource(String id) {
        super(id);
    }

    @Override
    public String getType() {
        return "custom-geometry";
    }

    public void setTileData(int z, int x, int y, FeatureCollection data) {
        if (data != null && data.features() != null) {
            features.addAll(data.features());
        }
    }

    public List<Feature> querySourceFeatures(Expression filter) {
        return FeatureFilter.filter(features, filter);
    }
}
