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
    public final MapHostApi api;
    public final int operation;

    public MapHostHandlerB(MapHostApi api, int n) {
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
                    api.mapEditGeoJsonSource(str(a, 0), str(a, 1), r);
                    break;
                case 1:
                    api.mapEditGeoJsonUrl(str(a, 0), str(a, 1), r);
                    break;
                case 2:
                    api.mapUpdate((ImageSourceRequest) a.get(0), r);
                    break;
                case 3:
                    api.mapSetLayerFilter(str(a, 0), str(a, 1), r);
                    break;
                case 4:
                    api.mapGetStyle(r);
                    break;
                case 5:
                    api.mapSetCustomHeaders((Map<?, ?>) a.get(0), (List<?>) a.get(1), r);
                    break;
                case 6:
                    api.mapGetCustomHeaders(r);
                    break;
                case 7:
                    api.mapQueryRenderedFeaturesAtPoint(dbl(a, 0), dbl(a, 1), (List<?>) a.get(2), str(a, 3), r);
                    break;
                case 8:
                    api.mapQueryRenderedFeaturesInRect(dbl(a, 0), dbl(a, 1), dbl(a, 2), dbl(a, 3), (List<?>) a.get(4), str(a, 5), r);
                    break;
                case 9:
                    api.mapQuerySourceFeatures(str(a, 0), str(a, 1), str(a, 2), r);
                    break;
                case 10:
                    api.mapWaitForMap(r);
                    break;
                case 11:
                    api.sourceGetClusterExpansionZoom(str(a, 0), lng(a, 1), r);
                    break;
                case 12:
                    api.sourceGetClusterChildren(str(a, 0), lng(a, 1), r);
                    break;
                case 13:
                    api.sourceGetClusterLeaves(str(a, 0), lng(a, 1), lng(a, 2), lng(a, 3), r);
                    break;
                case 14:
                    api.cameraAnimate((CameraUpdate) a.get(0), lng(a, 1), r);
                    break;
                case 15:
                    api.mapInvalidateAmbientCache(r);
                    break;
                case 16:
                    api.mapClearAmbientCache(r);
                    break;
                case 17:
                    api.locationComponentGetLastLocation(r);
                    break;
                case 18:
                    api.mapGetVisibleRegion(r);
                    break;
                case 19:
                    api.styleAddImage(str(a, 0), (byte[]) a.get(1), bool(a, 3), r);
                    break;
                case 20:
                    api.styleAddImageSource(str(a, 0), (byte[]) a.get(1), lng(a, 2), (CoordinateQuad) a.get(3), r);
                    break;
                case 21:
                    api.mapSetTelemetryEnabled(bool(a, 0), r);
                    break;
                case 22:
                    api.styleUpdateImageSource(str(a, 0), (byte[]) a.get(1), (CoordinateQuad) a.get(3), r);
                    break;
                case 23:
                    api.mapToScreenLocation((PgLatLng) a.get(0), r);
                    break;
                case 24:
                    api.mapToScreenLocationBatch(a.get(0), r);
                    break;
                case 25:
                    api.styleRemoveSource(str(a, 0), r);
                    break;
                case 26:
                    api.cameraMove((CameraUpdate) a.get(0), r);
                    break;
                case 27:
                    api.styleAddLayer(str(a, 0), str(a, 1), dbl(a, 2), dbl(a, 3), r);
                    break;
                case 28:
                    api.styleAddLayerBelow(str(a, 0), str(a, 1), str(a, 2), dbl(a, 3), dbl(a, 4), r);
                    break;
                case 29:
                    api.styleRemoveLayer(str(a, 0), r);
                    break;
                default:
                    r.error("UNKNOWN_OPERATION", "MapHostHandlerB " + operation, null);
                    break;
            }
        } catch (Throwable t) {
            List<Object> e = MapHostApi.wrapError(t);
            r.error((String) e.get(0), (String) e.get(1), e.get(2));
        }
    }
}
