// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class HeatmapLayer extends SourceLayer {
    public HeatmapLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "heatmap";
    }

    public HeatmapLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public HeatmapLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public HeatmapLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
