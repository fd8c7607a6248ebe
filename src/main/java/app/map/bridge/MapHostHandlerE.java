/*
 * Routes messages from another block of map host channels to MapHostApi, one operation per handler
 * instance. The thirty operations cover layer creation, sources, feature state, filters, camera
 * bounds, frame rate and location tracking. The flow matches the other handlers. A non-list
 * message becomes an empty list, and the reply is adapted to a MethodChannel.Result. Arguments are
 * then pulled by position with typed helpers or casts, and the API call answers through that
 * result. Throwables from unpacking or the call become an error reply through
 * MapHostApi.wrapError, and an unknown operation answers UNKNOWN_OPERATION.
 */
package app.map.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static app.map.bridge.MapHostApi.bool;
import static app.map.bridge.MapHostApi.dbl;
import static app.map.bridge.MapHostApi.lng;
import static app.map.bridge.MapHostApi.str;

/** Pigeon message handler of MapLibreMapHostApi operations (E); operation picks which one runs. */
public final class MapHostHandlerE implements BasicMessageChannel.MessageHandler<Object> {
    /**
     * Target of every call this handler decodes; the result passed along is the only reply
     * channel.
     */
    public final MapHostApi api;
    /**
     * Chosen at construction; only 0 to 29 name a call.
     */
    public final int operation;

    public MapHostHandlerE(MapHostApi api, int operation) {
        this.api = api;
        this.operation = operation;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // Null or non-list messages become an empty list, so argument reads fail inside the try
        // rather than before it.
        List<?> a = message instanceof List ? (List<?>) message : Collections.emptyList();
        // Adapted once so both the API call and the catch block answer the same reply.
        MethodChannel.Result r = MapHostApi.replyTo(reply);
        try {
            switch (operation) {
                case 0:
                    api.styleMoveLayer(str(a, 0), str(a, 1), r);
                    break;
                case 1:
                    api.styleSetFilter(str(a, 0), str(a, 1), r);
                    break;
                case 2:
                    api.mapGetTelemetryEnabled(r);
                    break;
                case 3:
                    api.styleGetFilter(str(a, 0), r);
                    break;
                case 4:
                    api.mapToLatLng(dbl(a, 0), dbl(a, 1), r);
                    break;
                case 5:
                    api.mapGetMetersPerPixelAtLatitude(dbl(a, 0), r);
                    break;
                case 6:
                    api.sourceAddGeoJson(str(a, 0), str(a, 1), r);
                    break;
                case 7:
                    api.sourceSetGeoJson(str(a, 0), str(a, 1), r);
                    break;
                case 8:
                    // The tracking mode arrives as a LocationTrackingMode object, cast directly; a
                    // wrong type ends in the catch.
                    api.mapUpdateMyLocationTrackingMode((LocationTrackingMode) a.get(0), r);
                    break;
                case 9:
                    api.mapSetCameraBounds(dbl(a, 0), dbl(a, 1), dbl(a, 2), dbl(a, 3), r);
                    break;
                case 10:
                    // Symbol, line, circle, fill, fill-extrusion and heatmap additions share one
                    // eight-argument shape: four strings, two doubles, a property map at index 6
                    // and a trailing string at index 7.
                    api.symbolLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 11:
                    api.lineLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 12:
                    api.layerSetProperties(str(a, 0), (Map<?, ?>) a.get(1), r);
                    break;
                case 13:
                    // The frame cap arrives as a long through lng.
                    api.mapSetMaximumFps(lng(a, 0), r);
                    break;
                case 14:
                    api.circleLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 15:
                    api.fillLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 16:
                    api.fillExtrusionLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 17:
                    api.styleAddSource(str(a, 0), (Map<?, ?>) a.get(1), r);
                    break;
                case 18:
                    // Raster, hillshade and color-relief additions use a shorter shape: three
                    // strings, two doubles and the property map at index 5, with no trailing
                    // string.
                    api.rasterLayerAdd(str(a, 0), str(a, 1), str(a, 2), dbl(a, 3), dbl(a, 4), (Map<?, ?>) a.get(5), r);
                    break;
                case 19:
                    api.hillshadeLayerAdd(str(a, 0), str(a, 1), str(a, 2), dbl(a, 3), dbl(a, 4), (Map<?, ?>) a.get(5), r);
                    break;
                case 20:
                    api.locationComponentSetTrackingCameraOptions(dbl(a, 0), dbl(a, 1), r);
                    break;
                case 21:
                    api.colorReliefLayerAdd(str(a, 0), str(a, 1), str(a, 2), dbl(a, 3), dbl(a, 4), (Map<?, ?>) a.get(5), r);
                    break;
                case 22:
                    // Only two strings precede the two doubles here, so the property map sits at
                    // index 4.
                    api.backgroundLayerAdd(str(a, 0), str(a, 1), dbl(a, 2), dbl(a, 3), (Map<?, ?>) a.get(4), r);
                    break;
                case 23:
                    api.heatmapLayerAdd(str(a, 0), str(a, 1), str(a, 2), str(a, 3), dbl(a, 4), dbl(a, 5), (Map<?, ?>) a.get(6), str(a, 7), r);
                    break;
                case 24:
                    api.mapForceOnlineMode(r);
                    break;
                case 25:
                    api.sourceSetFeature(str(a, 0), str(a, 1), r);
                    break;
                case 26:
                    // Setting feature state takes a map at index 3 after three strings. Removal in
                    // case 27 takes a fourth string there instead, and reading in case 28 takes
                    // only three strings.
                    api.sourceSetFeatureState(str(a, 0), str(a, 1), str(a, 2), (Map<?, ?>) a.get(3), r);
                    break;
                case 27:
                    api.sourceRemoveFeatureState(str(a, 0), str(a, 1), str(a, 2), str(a, 3), r);
                    break;
                case 28:
                    api.sourceGetFeatureState(str(a, 0), str(a, 1), str(a, 2), r);
                    break;
                case 29:
                    // The light settings are the sole argument, cast to a Map at index 0.
                    api.styleSetLight((Map<?, ?>) a.get(0), r);
                    break;
                default:
                    // Only an operation outside 0 to 29 lands here; it is answered, not dropped.
                    r.error("UNKNOWN_OPERATION", "MapHostHandlerE " + operation, null);
                    break;
            }
        } catch (Throwable t) {
            // wrapError's list supplies code and message as strings at indices 0 and 1 and untyped
            // details at index 2.
            List<Object> e = MapHostApi.wrapError(t);
            r.error((String) e.get(0), (String) e.get(1), e.get(2));
        }
    }
}
