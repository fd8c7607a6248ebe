/*
 * Expression with operator "literal" whose array form is the stored values array itself, not the
 * operator with its arguments.
 */
package app.map.bridge;

import org.maplibre.android.style.expressions.Expression;

public final class ArrayLiteral extends Expression {
    public final Object[] values;

    public ArrayLiteral(Expression[] arguments, Object... values) {
        super("literal", arguments);
        this.values = values;
    }

    @Override
    public final Object[] toArray() {
        return this.values;
    }
}
