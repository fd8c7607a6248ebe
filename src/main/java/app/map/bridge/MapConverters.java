/*
 * Converts camera positions and coordinates between MapLibre objects and pigeon message types.
 * TO_LAT_LNG is a callable reference that ImageSourceUtils and MapHostApi invoke to turn a
 * PgLatLng into a LatLng.
 */
package app.map.bridge;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

import kotlin.jvm.internal.CallableReference;

/** Converters between MapLibre values and pigeon values. */
public final class MapConverters {
    private MapConverters() {
    }

    /** A camera position as PgCameraPosition; null stays null. */
    public static Object cameraToMap(CameraPosition position) {
        if (position == null) {
            return null;
        }
        LatLng target = position.target;
        // A position without a target is reported at 0, 0 instead of failing. Zoom, bearing and
        // tilt pass through unchanged.
        PgLatLng pgTarget = target == null ? new PgLatLng(0.0, 0.0) : new PgLatLng(target.getLatitude(), target.getLongitude());
        return new PgCameraPosition(pgTarget, position.zoom, position.bearing, position.tilt);
    }

    public static PgLatLng toPg(LatLng latLng) {
        return new PgLatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    /** PgLatLng to LatLng (DispatchTask kind 0). */
    public static final DispatchTask TO_LAT_LNG = new DispatchTask(1, CallableReference.NO_RECEIVER, MapConverters.class, "toLatLng",
            "toLatLng(Lapp/map/bridge/PgLatLng;)Lorg/maplibre/android/geometry/LatLng;", 0, 0, 0);
}
