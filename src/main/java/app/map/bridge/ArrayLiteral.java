package app.map.bridge;

import expressions.ExpressionNode;

/**
 * Expression node tagged "literal". toArray returns the very array passed to the constructor, not
 * a copy.
 */
public final class ArrayLiteral extends ExpressionNode {
    public final Object[] values;

    public ArrayLiteral(ExpressionNode[] arguments, Object... values) {
        super("literal", arguments);
        this.values = values;
    }

    @Override
    public final Object[] toArray() {
        return this.values;
    }
}
