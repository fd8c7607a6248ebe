/*
 * Runs when a style finishes loading. It records the style on the controller, clears the pending
 * request, applies the style and restores any saved camera target bounds (the controller's map
 * listeners are added once, by MapLibreMapController.onMapReady). Only then does it send the
 * mapOnStyleLoaded message, so the native state is updated before Flutter is notified.
 */
package app.map.bridge;

import io.flutter.plugin.common.BasicMessageChannel;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.Style;

public final class MapStyleLoadedNotifier {
    public final MapLibreMapController owner;

    public MapStyleLoadedNotifier(MapLibreMapController owner) {
        this.owner = owner;
    }

    public final void onMapReady(Style style) {
        MapLibreMapController controller = owner;
        controller.style = style;
        controller.styleRequest = null;
        controller.applyStyle(style);
        controller.onStyleApplied();
        // Bounds are reapplied only when some were saved; null skips this step.
        LatLngBounds bounds = controller.cameraTargetBounds;
        if (bounds != null) {
            controller.setCameraTargetBounds(bounds);
        }
        // The channel name gets the API's suffix after a dot when the suffix is non-empty, and the
        // message carries a null payload.
        MapFlutterApi api = controller.mapApi;
        api.getClass();
        String suffix = api.channelSuffix;
        String channelName = "dev.flutter.pigeon.maplibre_gl.MapLibreMapFlutterApi.mapOnStyleLoaded"
                .concat(suffix.length() > 0 ? ".".concat(suffix) : "");
        new BasicMessageChannel(api.messenger, channelName, MapHostApiSetup.getCodec()).send(null, new ChannelReplyHandler(channelName, 0));
    }
}
