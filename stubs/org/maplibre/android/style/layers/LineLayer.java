// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class LineLayer extends SourceLayer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "line";
    }

    public LineLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public LineLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public LineLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
