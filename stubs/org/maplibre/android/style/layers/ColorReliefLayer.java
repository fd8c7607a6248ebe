// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class ColorReliefLayer extends SourceLayer {
    public ColorReliefLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "color-relief";
    }

    public ColorReliefLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public ColorReliefLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public ColorReliefLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
