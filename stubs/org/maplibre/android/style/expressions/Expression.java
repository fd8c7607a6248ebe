// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.expressions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A style expression: an operator and its arguments, as the style-spec JSON array. */
public class Expression {
    private final String operator;
    private final Expression[] arguments;

    protected Expression() {
        this.operator = null;
        this.arguments = null;
    }

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public String getOperator() { return operator; }

    public Expression[] getArguments() { return arguments; }

    /** The expression as nested Object[] (what the native side receives). */
    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        if (arguments != null) {
            for (Expression argument : arguments) {
                if (argument instanceof ExpressionLiteral) {
                    array.add(((ExpressionLiteral) argument).toValue());
                } else {
                    array.add(argument.toArray());
                }
            }
        }
        return array.toArray();
    }

    public static Expression raw(String json) {
        return Converter.convert(json);
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression has(String key) {
        return new Expression("has", literal(key));
    }

    public static Expression eq(Expression a, Expression b) {
        return new Expression("==", a, b);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", input);
    }

    public static Expression any(Expression... input) {
        return new Expression("any", input);
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    /** JSON form of this expression. */
    public JsonElement toJson() {
        return new Gson().toJsonTree(toArray());
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality here compares the Gson JSON text of the two sides, and hashCode hashes the same
        // text. The SDK's Expression compares the operator and the arguments directly.
        return o instanceof Expression && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** A literal value (string, number, boolean, array or object). */
    public static class ExpressionLiteral extends Expression {
        protected Object literal;

        public ExpressionLiteral(Object object) {
            super("literal");
            this.literal = object;
        }

        public Object toValue() {
            if (literal instanceof Expression) {
                return ((Expression) literal).toArray();
            }
            if (literal != null && literal.getClass().isArray() || literal instanceof List || literal instanceof Map) {
                return new Object[]{"literal", literal};
            }
            return literal;
        }

        @Override
        public Object[] toArray() {
            return new Object[]{"literal", literal};
        }

        @Override
        public JsonElement toJson() {
            Object v = toValue();
            return new Gson().toJsonTree(v);
        }
    }

    /** Converts style-spec JSON to Expression objects. */
    public static final class Converter {
        private Converter() {
        }

        public static Expression convert(String json) {
            return convert(JsonParser.parseString(json));
        }

        public static Expression convert(JsonArray array) {
            if (array.size() == 0) {
                throw new IllegalArgumentException("JsonArray must contain at least 1 element");
            }
            JsonElement first = array.get(0);
            if (!first.isJsonPrimitive() || !first.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Expression operator must be a string: " + array);
            }
            String operator = first.getAsString();
            List<Expression> arguments = new ArrayList<>();
            for (int i = 1; i < array.size(); i++) {
                JsonElement element = array.get(i);
                if ("literal".equals(operator) && element.isJsonArray()) {
                    arguments.add(new ExpressionLiteral(toObject(element)));
                } else {
                    arguments.add(convert(element));
                }
            }
            if ("literal".equals(operator) && arguments.size() == 1) {
                return arguments.get(0);
            }
            return new Expression(operator, arguments.toArray(new Expression[0]));
        }

        public static Expression convert(JsonElement element) {
            if (element.isJsonArray()) {
                return convert(element.getAsJsonArray());
            }
            if (element.isJsonPrimitive() || element.isJsonNull() || element.isJsonObject()) {
                return new ExpressionLiteral(toObject(element));
            }
            throw new IllegalArgumentException("Unsupported expression conversion for " + element);
        }

        static Object toObject(JsonElement e) {
            if (e == null || e instanceof JsonNull) return null;
            if (e.isJsonPrimitive()) {
                JsonPrimitive p = e.getAsJsonPrimitive();
                if (p.isBoolean()) return p.getAsBoolean();
                if (p.isNumber()) return p.getAsNumber().doubleValue();
                return p.getAsString();
            }
            if (e.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                for (JsonElement x : e.getAsJsonArray()) list.add(toObject(x));
                return list.toArray();
            }
            JsonObject o = e.getAsJsonObject();
            java.util.LinkedHashMap<String, Object> map = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) map.put(en.getKey(), toObject(en.getValue()));
            return map;
        }
    }

    /** First non-null of the inputs. */
    public static Expression coalesce(Expression... input) {
        return new Expression("coalesce", input);
    }
}
