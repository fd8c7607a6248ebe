/*
 * Handles a third block of map host messages: twenty operations covering global style state, layer
 * visibility and zoom range, snapshots, layer and source queries, style and language changes,
 * content insets, pause and resume, and eased camera moves. Each message is unpacked positionally
 * from a list, with a non-list treated as empty. The unpacked call goes to MapHostApi with a
 * MethodChannel.Result adapted from the channel reply. Exceptions become error replies through
 * MapHostApi.wrapError, and an unknown operation replies UNKNOWN_OPERATION.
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

/** Pigeon message handler of MapLibreMapHostApi operations (F); operation picks which one. */
public final class MapHostHandlerF implements BasicMessageChannel.MessageHandler<Object> {
    /**
     * Receives the decoded calls along with the result to answer.
     */
    public final MapHostApi api;
    /**
     * Fixed per handler; only 0 to 19 select a call.
     */
    public final int operation;

    public MapHostHandlerF(MapHostApi api, int operation) {
        this.api = api;
        this.operation = operation;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // A null or non-list message yields an empty list, so missing arguments fail inside the
        // try.
        List<?> args = message instanceof List ? (List<?>) message : Collections.emptyList();
        MethodChannel.Result result = MapHostApi.replyTo(reply);
        try {
            switch (operation) {
                case 0:
                    // The state value is passed on as a raw Object without a cast, so any
                    // codec-decoded type reaches the API.
                    api.styleSetGlobalStateProperty(str(args, 0), args.get(1), result);
                    break;
                case 1:
                    api.styleGetGlobalState(result);
                    break;
                case 2:
                    api.locationComponentSetManualLocation((ManualLocationUpdate) args.get(0), result);
                    break;
                case 3:
                    api.layerSetVisibility(str(args, 0), bool(args, 1), result);
                    break;
                case 4:
                    // Takes the list of layer ids at index 0 and one boolean at index 1 for the
                    // whole batch.
                    api.layerSetVisibilityBatch((List<?>) args.get(0), bool(args, 1), result);
                    break;
                case 5:
                    api.mapPause(result);
                    break;
                case 6:
                    api.layerSetZoomRange(str(args, 0), dbl(args, 1), dbl(args, 2), result);
                    break;
                case 7:
                    api.layerGetVisibility(str(args, 0), result);
                    break;
                case 8:
                    api.mapTakeSnapshot(result);
                    break;
                case 9:
                    api.styleGetLayerIds(result);
                    break;
                case 10:
                    api.styleGetSourceIds(result);
                    break;
                case 11:
                    api.styleGetLayerProperties(str(args, 0), result);
                    break;
                case 12:
                    api.styleGetSourceProperties(str(args, 0), result);
                    break;
                case 13:
                    api.styleSetStyle(str(args, 0), result);
                    break;
                case 14:
                    api.mapMatchMapLanguageWithDeviceDefault(result);
                    break;
                case 15:
                    // Padding is cast to EdgePadding, and the boolean at index 1 is the only other
                    // argument.
                    api.mapUpdateContentInsets((EdgePadding) args.get(0), bool(args, 1), result);
                    break;
                case 16:
                    api.mapResume(result);
                    break;
                case 17:
                    api.mapSetMapLanguage(str(args, 0), result);
                    break;
                case 18:
                    // Duration is a long at index 1 and the easing object is cast at index 2; a
                    // wrong type throws and is reported by the catch.
                    api.cameraEase((CameraUpdate) args.get(0), lng(args, 1), (Easing) args.get(2), result);
                    break;
                case 19:
                    api.mapQueryCameraPosition(result);
                    break;
                default:
                    // Reached only for an operation outside 0 to 19.
                    result.error("UNKNOWN_OPERATION", "MapHostHandlerF " + operation, null);
                    break;
            }
        } catch (Throwable t) {
            // Index 0 and 1 of the wrapped error are cast to the code and message strings; index 2
            // is passed as details.
            List<Object> wrapped = MapHostApi.wrapError(t);
            result.error((String) wrapped.get(0), (String) wrapped.get(1), wrapped.get(2));
        }
    }
}
