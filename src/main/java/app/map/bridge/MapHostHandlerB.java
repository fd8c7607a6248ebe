/*
 * Dispatches one pigeon channel message to a MapHostApi call, chosen by the operation number fixed
 * at construction. onMessage treats a non-list message as an empty argument list and adapts the
 * channel reply into a MethodChannel.Result through MapHostApi.replyTo. It then unpacks positional
 * arguments with the str, dbl, lng and bool helpers or plain casts, and hands that result to the
 * API method so the method can answer through it. Any Throwable raised while unpacking or calling
 * is turned by MapHostApi.wrapError into an error reply. An operation outside 0 to 29 replies
 * UNKNOWN_OPERATION.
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

/** Pigeon message handler of MapLibreMapHostApi operations (B); operation picks the call. */
public final class MapHostHandlerB implements BasicMessageChannel.MessageHandler<Object> {
    /**
     * Receives every decoded call together with the result to answer it through.
     */
    public final MapHostApi api;
    /**
     * Fixed per instance, so one handler serves a single channel operation; values 0 to 29 are
     * mapped in onMessage.
     */
    public final int operation;

    public MapHostHandlerB(MapHostApi api, int operation) {
        this.api = api;
        this.operation = operation;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // A null or non-list message becomes an empty list. A call without arguments still runs,
        // while one that reads an argument fails inside the try and is answered as an error.
        List<?> args = message instanceof List ? (List<?>) message : Collections.emptyList();
        // Created before the try so that both the dispatched call and the catch block reply
        // through the same result.
        MethodChannel.Result result = MapHostApi.replyTo(reply);
        try {
            switch (operation) {
                case 0:
                    api.mapEditGeoJsonSource(str(args, 0), str(args, 1), result);
                    break;
                case 1:
                    api.mapEditGeoJsonUrl(str(args, 0), str(args, 1), result);
                    break;
                case 2:
                    // Typed arguments are plain casts; a mismatched type throws
                    // ClassCastException, and an empty list throws IndexOutOfBoundsException, both
                    // reported by the catch.
                    api.mapUpdate((ImageSourceRequest) args.get(0), result);
                    break;
                case 3:
                    api.mapSetLayerFilter(str(args, 0), str(args, 1), result);
                    break;
                case 4:
                    api.mapGetStyle(result);
                    break;
                case 5:
                    api.mapSetCustomHeaders((Map<?, ?>) args.get(0), (List<?>) args.get(1), result);
                    break;
                case 6:
                    api.mapGetCustomHeaders(result);
                    break;
                case 7:
                    api.mapQueryRenderedFeaturesAtPoint(dbl(args, 0), dbl(args, 1), (List<?>) args.get(2), str(args, 3), result);
                    break;
                case 8:
                    // The rectangle needs four doubles before the list and the string, so those
                    // sit two positions later than in the point query of case 7.
                    api.mapQueryRenderedFeaturesInRect(dbl(args, 0), dbl(args, 1), dbl(args, 2), dbl(args, 3), (List<?>) args.get(4), str(args, 5), result);
                    break;
                case 9:
                    api.mapQuerySourceFeatures(str(args, 0), str(args, 1), str(args, 2), result);
                    break;
                case 10:
                    api.mapWaitForMap(result);
                    break;
                case 11:
                    api.sourceGetClusterExpansionZoom(str(args, 0), lng(args, 1), result);
                    break;
                case 12:
                    api.sourceGetClusterChildren(str(args, 0), lng(args, 1), result);
                    break;
                case 13:
                    // Three long arguments follow the source string here, against one long for the
                    // expansion-zoom and children queries.
                    api.sourceGetClusterLeaves(str(args, 0), lng(args, 1), lng(args, 2), lng(args, 3), result);
                    break;
                case 14:
                    api.cameraAnimate((CameraUpdate) args.get(0), lng(args, 1), result);
                    break;
                case 15:
                    api.mapInvalidateAmbientCache(result);
                    break;
                case 16:
                    api.mapClearAmbientCache(result);
                    break;
                case 17:
                    api.locationComponentGetLastLocation(result);
                    break;
                case 18:
                    api.mapGetVisibleRegion(result);
                    break;
                case 19:
                    api.styleAddImage(str(args, 0), (byte[]) args.get(1), bool(args, 3), result);
                    break;
                case 20:
                    // Image bytes arrive as a raw byte array at index 1, and the corner quad is
                    // cast to CoordinateQuad at index 3.
                    api.styleAddImageSource(str(args, 0), (byte[]) args.get(1), lng(args, 2), (CoordinateQuad) args.get(3), result);
                    break;
                case 21:
                    api.mapSetTelemetryEnabled(bool(args, 0), result);
                    break;
                case 22:
                    api.styleUpdateImageSource(str(args, 0), (byte[]) args.get(1), (CoordinateQuad) args.get(3), result);
                    break;
                case 23:
                    api.mapToScreenLocation((PgLatLng) args.get(0), result);
                    break;
                case 24:
                    // The batch argument is passed on uncast, so its element type is left to the
                    // API method.
                    api.mapToScreenLocationBatch(args.get(0), result);
                    break;
                case 25:
                    api.styleRemoveSource(str(args, 0), result);
                    break;
                case 26:
                    api.cameraMove((CameraUpdate) args.get(0), result);
                    break;
                case 27:
                    api.styleAddLayer(str(args, 0), str(args, 1), dbl(args, 2), dbl(args, 3), result);
                    break;
                case 28:
                    api.styleAddLayerBelow(str(args, 0), str(args, 1), str(args, 2), dbl(args, 3), dbl(args, 4), result);
                    break;
                case 29:
                    api.styleRemoveLayer(str(args, 0), result);
                    break;
                default:
                    // Reached only when the handler was built with an operation outside 0 to 29;
                    // the caller still gets an answer.
                    result.error("UNKNOWN_OPERATION", "MapHostHandlerB " + operation, null);
                    break;
            }
        } catch (Throwable t) {
            // The casts expect the error code at index 0 and the message at index 1 as strings,
            // with details at index 2 passed on untyped.
            List<Object> error = MapHostApi.wrapError(t);
            result.error((String) error.get(0), (String) error.get(1), error.get(2));
        }
    }
}
