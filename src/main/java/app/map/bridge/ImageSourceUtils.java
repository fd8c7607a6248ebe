/*
 * Turns values that arrive over the bridge into controller state and MapLibre types. addSource
 * walks each option entry, stores it on the controller, and pushes it to the map when a map
 * already exists. toBounds and the quad helpers turn pigeon coordinate values into MapLibre bounds
 * and quads. parseJson turns Gson's parse failures into IllegalArgumentException, which MapHostApi
 * catches and answers as an invalid argument.
 */
package app.map.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.LatLngQuad;

/** The plugin's conversion helpers: map options, image-source corners, JSON text. */
public final class ImageSourceUtils {
    public static final ImageSourceUtils INSTANCE = new ImageSourceUtils();
    /**
     * One shared Gson instance; MapHostApi uses it to turn feature-state maps and source property
     * maps into JSON.
     */
    public static final Gson GSON = new Gson();

    private ImageSourceUtils() {
    }

    /**
     * Applies map options (pigeon map options) to the controller and, once it exists, the map.
     * Unknown keys are kept in controller.uiOptions.
     */
    public static void addSource(ImageSourceRequest request, MapLibreMapController controller, float density) {
        for (Map.Entry<?, ?> entry : request.options.entrySet()) {
            // Keys are compared as text. A non-string key reaches the switch through
            // String.valueOf and, when it matches no case, is stored under that text.
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            switch (key) {
                case "styleString":
                    // The style reloads only when the string differs from the current one, so
                    // sending the same styleString again in a later update does not reload it.
                    if (value instanceof String && !value.equals(controller.styleString)) {
                        controller.setStyleString((String) value);
                    }
                    break;
                case "cameraTargetBounds": {
                    LatLngBounds bounds = toBounds(value);
                    // The bounds are kept on the controller even before the map exists, and are
                    // applied to the map only when it is already there.
                    controller.cameraTargetBounds = bounds;
                    if (controller.map != null) {
                        controller.setCameraTargetBounds(bounds);
                    }
                    break;
                }
                case "minMaxZoomPreference": {
                    List<?> zoom = value instanceof List ? (List<?>) value : null;
                    // Each zoom end is read only when its list slot exists and holds a number;
                    // otherwise it becomes null. For example, [2, null] gives minZoom 2.0 and
                    // maxZoom null.
                    controller.minZoom = zoom != null && zoom.size() > 0 && zoom.get(0) instanceof Number ? ((Number) zoom.get(0)).doubleValue() : null;
                    controller.maxZoom = zoom != null && zoom.size() > 1 && zoom.get(1) instanceof Number ? ((Number) zoom.get(1)).doubleValue() : null;
                    controller.applyZoomPreference();
                    break;
                }
                case "trackCameraPosition":
                    // Only Boolean.TRUE turns these flags on; null or any other value turns them
                    // off.
                    controller.trackCamera = Boolean.TRUE.equals(value);
                    break;
                case "myLocationEnabled":
                    controller.myLocationEnabled = Boolean.TRUE.equals(value);
                    break;
                case "myLocationTrackingMode":
                    if (value instanceof LocationTrackingMode) {
                        controller.setTrackingMode(((LocationTrackingMode) value).code);
                    }
                    break;
                case "locationSource":
                    // Only the number 1 selects a manual location source; any other value,
                    // including null, clears it.
                    controller.manualLocationSource = value instanceof Number && ((Number) value).intValue() == 1;
                    break;
                default:
                    // Keys with no case of their own are kept here, and a later update overwrites
                    // an earlier value under the same key.
                    controller.uiOptions.put(key, value);
                    break;
            }
        }
        // This runs after all entries, so one update that sets myLocationEnabled enables location
        // once. It happens only when the controller reports location as initialized and the
        // component is not yet activated.
        if (controller.myLocationEnabled && controller.locationInitialized && !controller.locationComponent.isLocationComponentActivated()) {
            controller.enableLocation();
        }
    }

    /** PgCameraTargetBounds: [PgLatLngBounds [southwest, northeast]]; null bounds mean none. */
    static LatLngBounds toBounds(Object value) {
        // The first element of the outer list is taken as the inner pair. A missing value, an
        // empty list or a non-list gives null, which clears the bounds.
        Object bounds = value instanceof List && !((List<?>) value).isEmpty() ? ((List<?>) value).get(0) : null;
        if (!(bounds instanceof List)) {
            return null;
        }
        PgLatLng sw = (PgLatLng) ((List<?>) bounds).get(0);
        PgLatLng ne = (PgLatLng) ((List<?>) bounds).get(1);
        // LatLngBounds.from takes north, east, south, west, so the northeast corner goes first: sw
        // (1, 2) and ne (3, 4) give from(3, 4, 1, 2).
        return LatLngBounds.from(ne.latitude, ne.longitude, sw.latitude, sw.longitude);
    }

    /** The quad's corners in top-left, top-right, bottom-right, bottom-left order. */
    public static List<PgLatLng> toCorners(CoordinateQuad quad) {
        return Arrays.asList(quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft);
    }

    public static LatLngQuad toLatLngQuad(CoordinateQuad quad) {
        // Each corner goes through the shared converter in the same clockwise order as toCorners,
        // which is also the order LatLngQuad's constructor takes.
        DispatchTask toLatLng = MapConverters.TO_LAT_LNG;
        return new LatLngQuad((LatLng) toLatLng.invoke(quad.topLeft), (LatLng) toLatLng.invoke(quad.topRight),
                (LatLng) toLatLng.invoke(quad.bottomRight), (LatLng) toLatLng.invoke(quad.bottomLeft));
    }

    /** Parses JSON text; malformed text gives IllegalArgumentException. */
    public static JsonElement parseJson(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            // The Gson exception is kept as the cause, and its message is appended to the text
            // that callers pass on in their error reply.
            throw new IllegalArgumentException("Invalid JSON: " + e.getMessage(), e);
        }
    }

}
