// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) {
        super(layerId);
    }

    @Override
    public String getType() {
        return "background";
    }

    public BackgroundLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
