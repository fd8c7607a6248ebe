// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class HillshadeLayer extends SourceLayer {
    public HillshadeLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "hillshade";
    }

    public HillshadeLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }

    public HillshadeLayer withSourceLayer(String sourceLayer) {
        setSourceLayer(sourceLayer);
        return this;
    }

    public HillshadeLayer withFilter(org.maplibre.android.style.expressions.Expression filter) {
        setFilter(filter);
        return this;
    }
}
