// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

/** Builds PropertyValues by property name. */
public final class PropertyFactory {
    private PropertyFactory() {
    }

    public static PropertyValue<String> visibility(String value) {
        return new PropertyValue<>("visibility", value);
    }

    public static PropertyValue<Expression> property(String name, Expression value) {
        return new PropertyValue<>(name, value);
    }

    /** Symbol label text. */
    public static PropertyValue<Expression> textField(Expression value) {
        return new PropertyValue<>("text-field", value);
    }
}
