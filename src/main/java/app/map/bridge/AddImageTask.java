/*
 * Adds an image to the map style as an image source placed on four corner coordinates, replying
 * through a Flutter method-channel result. invoke needs a fully loaded style, then lets the
 * controller check the corners, then decodes the first byteLength bytes into a bitmap; each
 * failure replies through result and stops. On success the controller's imageSourceCoordinates and
 * removedSourceIds are updated before success is sent.
 */
package app.map.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.Unit;

import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.style.sources.ImageSource;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;

public final class AddImageTask implements Function1 {
    public final byte[] bytes;
    public final CoordinateQuad coordinates;
    public final MapHostApi mapHolder;
    public final String imageId;
    public final long byteLength;

    public AddImageTask(MapHostApi mapHost, String imageId, byte[] bytes, long length, CoordinateQuad coordinates) {
        this.mapHolder = mapHost;
        this.imageId = imageId;
        this.bytes = bytes;
        this.byteLength = length;
        this.coordinates = coordinates;
    }

    @Override
    public final Object invoke(Object argument) {
        MethodChannel.Result result = (MethodChannel.Result) argument;
        result.getClass();
        MapLibreMapController mapController = this.mapHolder.controller;
        org.maplibre.android.maps.Style style = mapController.style;
        if (style == null || !style.isFullyLoaded()) {
            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
        } else if (MapLibreMapController.reportInvalidCoordinates(ImageSourceUtils.toCorners(this.coordinates), result)) {
            // When reportInvalidCoordinates returns true the task ends here, before decoding, and
            // this code sends nothing more through result.
            return Unit.INSTANCE;
        } else {
            // decodeByteArray reads this many bytes from offset 0, so the narrowed length must not
            // exceed bytes.length.
            int length = AlarmScheduler.toInt(this.byteLength);
            Bitmap bitmap = BitmapFactory.decodeByteArray(this.bytes, 0, length);
            // A null bitmap means the bytes could not be decoded; no source is added.
            if (bitmap == null) {
                result.error("INVALID_IMAGE", "Failed to decode image bytes.", null);
            } else {
                LatLngQuad quad = ImageSourceUtils.toLatLngQuad(this.coordinates);
                org.maplibre.android.maps.Style currentStyle = mapController.style;
                String imageId = this.imageId;
                currentStyle.addSource(new ImageSource(imageId, quad, bitmap));
                // After the source is added, the quad is kept under imageId, the id is removed
                // from removedSourceIds, and only then is success sent.
                mapController.imageSourceCoordinates.put(imageId, quad);
                mapController.removedSourceIds.remove(imageId);
                result.success(null);
            }
        }
        return Unit.INSTANCE;
    }
}
