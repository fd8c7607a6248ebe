// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.maplibre.android.style.expressions.Expression;

/** A style layer: id, type, properties by name, zoom range. */
public abstract class Layer {
    private final String id;
    protected final Map<String, Object> properties = new LinkedHashMap<>();
    private float minZoom = 0f;
    private float maxZoom = 24f;
    private boolean detached;

    protected Layer(String id) {
        this.id = id;
    }

    /**
     * The thread check: style calls belong on the main thread.
     */
    public static void checkThread() {
        android.os.Looper main = android.os.Looper.getMainLooper();
        if (main != null && main.getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Layer: calls must be made on the main thread");
        }
    }

    /** The style-spec type name ("fill", "line", ...). */
    public abstract String getType();

    public String getId() { return id; }

    public void setProperties(PropertyValue<?>... values) {
        if (detached) {
            return;
        }
        for (PropertyValue<?> v : values) {
            if (v == null) continue;
            if (v.value == null) {
                properties.remove(v.name);
            } else {
                properties.put(v.name, v.value);
            }
        }
    }

    /** The value set under a name, or null. */
    public Object getPropertyValue(String name) {
        return properties.get(name);
    }

    public Map<String, Object> getProperties() { return properties; }

    @SuppressWarnings("unchecked")
    public PropertyValue<String> getVisibility() {
        Object v = properties.get("visibility");
        return new PropertyValue<>("visibility", v instanceof String ? (String) v : Property.VISIBLE);
    }

    public float getMinZoom() { return minZoom; }

    public float getMaxZoom() { return maxZoom; }

    public void setMinZoom(float zoom) { this.minZoom = zoom; }

    public void setMaxZoom(float zoom) { this.maxZoom = zoom; }

    public void setDetached() { detached = true; }

    @Override
    public String toString() {
        return getType() + " layer " + id + " " + properties;
    }
}
