// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class FillLayer extends SourceLayer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "fill";
    }

    public FillLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public FillLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public FillLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
