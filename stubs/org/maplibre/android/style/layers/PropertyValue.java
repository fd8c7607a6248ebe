// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

/** A named layer property and its value (a constant or an Expression). */
public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNull() { return value == null; }

    public boolean isExpression() { return value instanceof Expression; }

    public Expression getExpression() { return isExpression() ? (Expression) value : null; }

    public boolean isValue() { return !isNull() && !isExpression(); }

    public T getValue() { return isValue() ? value : null; }

    @Override
    public String toString() {
        return String.format("%s: %s", name, value);
    }
}
