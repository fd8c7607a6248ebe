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
    public final MapHostApi api;
    public final int operation;

    public MapHostHandlerF(MapHostApi api, int n) {
        this.api = api;
        this.operation = n;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        List<?> a = message instanceof List ? (List<?>) message : Collections.emptyList();
        MethodChannel.Result r = MapHostApi.replyTo(reply);
        try {
            switch (operation) {
                case 0:
                    api.styleSetGlobalStateProperty(str(a, 0), a.get(1), r);
                    break;
                case 1:
                    api.styleGetGlobalState(r);
                    break;
                case 2:
                    api.locationComponentSetManualLocation((ManualLocationUpdate) a.get(0), r);
                    break;
                case 3:
                    api.layerSetVisibility(str(a, 0), bool(a, 1), r);
                    break;
                case 4:
                    api.layerSetVisibilityBatch((List<?>) a.get(0), bool(a, 1), r);
                    break;
                case 5:
                    api.mapPause(r);
                    break;
                case 6:
                    api.layerSetZoomRange(str(a, 0), dbl(a, 1), dbl(a, 2), r);
                    break;
                case 7:
                    api.layerGetVisibility(str(a, 0), r);
                    break;
                case 8:
                    api.mapTakeSnapshot(r);
                    break;
                case 9:
                    api.styleGetLayerIds(r);
                    break;
                case 10:
                    api.styleGetSourceIds(r);
                    break;
                case 11:
                    api.styleGetLayerProperties(str(a, 0), r);
                    break;
                case 12:
                    api.styleGetSourceProperties(str(a, 0), r);
                    break;
                case 13:
                    api.styleSetStyle(str(a, 0), r);
                    break;
                case 14:
                    api.mapMatchMapLanguageWithDeviceDefault(r);
                    break;
                case 15:
                    api.mapUpdateContentInsets((EdgePadding) a.get(0), bool(a, 1), r);
                    break;
                case 16:
                    api.mapResume(r);
                    break;
                case 17:
                    api.mapSetMapLanguage(str(a, 0), r);
                    break;
                case 18:
                    api.cameraEase((CameraUpdate) a.get(0), lng(a, 1), (Easing) a.get(2), r);
                    break;
                case 19:
                    api.mapQueryCameraPosition(r);
                    break;
                default:
                    r.error("UNKNOWN_OPERATION", "MapHostHandlerF " + operation, null);
                    break;
            }
        } catch (Throwable t) {
            List<Object> e = MapHostApi.wrapError(t);
            r.error((String) e.get(0), (String) e.get(1), e.get(2));
        }
    }
}
