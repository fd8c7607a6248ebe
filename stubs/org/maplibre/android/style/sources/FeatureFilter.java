// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;

/** Evaluates a filter expression against a feature (the common style-spec operators). Not a MapLibre class. */
final class FeatureFilter {
    private FeatureFilter() {
    }

    static List<Feature> filter(List<Feature> features, Expression filter) {
        List<Feature> out = new ArrayList<>();
        try {
            for (Feature f : features) {
                if (filter == null || truthy(eval(filter.toArray(), f))) {
                    out.add(f);
                }
            }
        } catch (IllegalArgumentException e) {
            // As the native side does with a filter it cannot parse: log it and match nothing.
            org.maplibre.android.log.Logger.e("Mbgl-Source", "Invalid filter: " + e.getMessage());
            return new ArrayList<>();
        }
        return out;
    }

    private static boolean truthy(Object v) {
        return v instanceof Boolean ? (Boolean) v : v != null;
    }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
            if (e.getAsJsonPrimitive().isNumber()) return e.getAsDouble();
            return e.getAsString();
        }
        return e.toString();
    }

    private static Object norm(Object v) {
        return v instanceof Number ? (Object) ((Number) v).doubleValue() : v;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static Object eval(Object node, Feature f) {
        if (!(node instanceof Object[])) {
            return norm(node);
        }
        Object[] a = (Object[]) node;
        if (a.length == 0) return null;
        String op = String.valueOf(a[0]);
        JsonObject props = f.properties() == null ? new JsonObject() : f.properties();
        switch (op) {
            case "literal": return a.length > 1 ? a[1] : null;
            case "get": return value(props.get(String.valueOf(eval(a[1], f))));
            case "has": return props.has(String.valueOf(eval(a[1], f)));
            case "!has": return !props.has(String.valueOf(eval(a[1], f)));
            case "id": return f.id();
            case "geometry-type": return f.geometry() == null ? null : f.geometry().type();
            case "!": return !truthy(eval(a[1], f));
            case "all":
                for (int i = 1; i < a.length; i++) if (!truthy(eval(a[i], f))) return false;
                return true;
            case "any":
                for (int i = 1; i < a.length; i++) if (truthy(eval(a[i], f))) return true;
                return false;
            case "none":
                for (int i = 1; i < a.length; i++) if (truthy(eval(a[i], f))) return false;
                return true;
            case "==": return Objects.equals(eval(a[1], f), eval(a[2], f));
            case "!=": return !Objects.equals(eval(a[1], f), eval(a[2], f));
            case "<": return compare(eval(a[1], f), eval(a[2], f)) < 0;
            case "<=": return compare(eval(a[1], f), eval(a[2], f)) <= 0;
            case ">": return compare(eval(a[1], f), eval(a[2], f)) > 0;
            case ">=": return compare(eval(a[1], f), eval(a[2], f)) >= 0;
            case "in":
            case "!in": {
                boolean found;
                Object needle = eval(a[1], f);
                if (a.length == 3 && a[2] instanceof Object[] && ((Object[]) a[2]).length > 0 && "literal".equals(((Object[]) a[2])[0])) {
                    Object hay = ((Object[]) a[2])[1];
                    found = hay instanceof Object[] ? Arrays.stream((Object[]) hay).map(FeatureFilter::norm).anyMatch(x -> Objects.equals(x, needle))
                            : String.valueOf(hay).contains(String.valueOf(needle));
                } else {
                    // legacy form: ["in", key, v1, v2...]
                    Object key = value(props.get(String.valueOf(a[1])));
                    found = false;
                    for (int i = 2; i < a.length; i++) found |= Objects.equals(key, norm(a[i]));
                }
                return op.equals("in") == found;
            }
            case "to-string": return String.valueOf(eval(a[1], f));
            case "to-number": {
                Object v = eval(a[1], f);
                try {
                    return v instanceof Number ? v : Double.valueOf(String.valueOf(v));
                } catch (NumberFormatException e) {
                    return 0.0;
                }
            }
            // Only the operators above are evaluated, unlike MapLibre, whose filters also take
            // expression operators such as match, case and coalesce; any other operator throws
            // here, so filter() logs it and returns no features for the whole query.
            default:
                throw new IllegalArgumentException("Unsupported filter operator: " + op);
        }
    }
}
