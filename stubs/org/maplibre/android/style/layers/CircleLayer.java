// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class CircleLayer extends SourceLayer {
    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "circle";
    }

    public CircleLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public CircleLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public CircleLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
