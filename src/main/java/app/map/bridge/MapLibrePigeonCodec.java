/*
 * Encodes and decodes the maplibre_gl pigeon messages on top of Flutter's standard codec. On a
 * read, type bytes 129 to 165 have their payload decoded by the standard reader first. Ints at the
 * low types then become enum constants, and field lists at the higher types become Java objects.
 * On a write, the classes this codec recognises get their type byte and payload, and anything else
 * goes to the standard writer. Nested values go back through readValue and writeValue, so a
 * PgLatLng inside a camera position is tagged and decoded on its own.
 */
package app.map.bridge;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pigeon codec of the maplibre_gl messages: Flutter's standard format, with each Pg* value written as
 * the generated codec's type byte (129 to 165) followed by the list of its fields; enums as their int.
 * Pigeon classes with no Java class here are read as their field list, enums without a class as their int.
 */
public class MapLibrePigeonCodec extends StandardMessageCodec {
    /** PgMapOptions' fields in list order; ImageSourceRequest keeps the ones set by name. */
    public static final String[] MAP_OPTIONS = {"compassEnabled", "cameraTargetBounds", "styleString", "minMaxZoomPreference",
        "rotateGesturesEnabled", "scrollGesturesEnabled", "tiltGesturesEnabled", "zoomGesturesEnabled", "doubleClickZoomEnabled",
        "panInertia", "hapticFeedbackEnabled", "trackCameraPosition", "myLocationEnabled", "myLocationTrackingMode",
        "myLocationRenderMode", "myLocationStyle", "logoEnabled", "logoViewPosition", "logoViewMargins", "compassViewPosition",
        "compassViewMargins", "attributionEnabled", "attributionButtonPosition", "attributionButtonMargins",
        "attributionButtonColor", "locationEngineProperties", "locationSource", "foregroundLoadColor",
        "translucentTextureSurface", "featureTapsTriggersMapClick", "symbolPlacementTransitionsEnabled"};

    /** A value of a pigeon class with no Java class here (PgFeatureTap 164, PgFeatureDrag 165): type and fields. */
    public static final class Fields {
        /**
         * The type byte written before the list; read back, a Fields value comes out as a plain
         * list, not as Fields.
         */
        public final int type;
        public final List<Object> list;

        public Fields(int type, Object... fields) {
            this.type = type;
            // Arrays.asList wraps the varargs array as a fixed-size list, so fields can't be added
            // or removed later.
            this.list = Arrays.asList(fields);
        }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        // The byte is signed, so masking recovers 0 to 255; for example a stored byte of -113
        // becomes 143, a camera position.
        int t = type & 0xff;
        if (t < 129 || t > 165) {
            return super.readValueOfType(type, buffer);
        }
        Object value = readValue(buffer);
        // Types up to 136 carry an enum's int; a null payload stays null for any type in the
        // range, before any cast is tried.
        if (value == null || t <= 136) {
            int raw = value == null ? -1 : ((Number) value).intValue();
            // Only 129, 130, 131 and 135 are mapped through their lookup tables; other types in
            // this range come back as the raw number.
            return value == null ? null : t == 129 ? DownloadState.BY_CODE.ofRaw(raw) : t == 130 ? Easing.TYPE_ADAPTER.ofRaw(raw)
                    : t == 131 ? LocationTrackingMode.CODEC.ofRaw(raw) : t == 135 ? LocationPriority.codeLookup.ofRaw(raw) : value;
        }
        // From 137 on, the payload is a field list whose elements are already decoded, so nested
        // pigeon values can be cast directly.
        List<?> list = (List<?>) value;
        switch (t) {
            case 138:
                // num needs a non-null number; a null latitude or longitude throws instead of
                // becoming zero.
                return new PgLatLng(num(list.get(0)), num(list.get(1)));
            case 140:
                return CoordinateQuad.fromList(list);
            case 141:
                return FocusPoint.fromList(list);
            case 142:
                return EdgePadding.fromList(list);
            case 143:
                return PgCameraPosition.fromList(list);
            case 144:
                return new CameraPositionUpdate((PgCameraPosition) list.get(0));
            case 145:
                return new CameraLatLngUpdate((PgLatLng) list.get(0));
            case 149:
                return new CameraZoomByUpdate(num(list.get(0)), (FocusPoint) list.get(1));
            case 150:
                return new CameraZoomInUpdate();
            case 153:
                return new CameraBearingUpdate(num(list.get(0)));
            case 154:
                return new TiltCameraUpdate(num(list.get(0)));
            case 158:
                // Null optional numbers stay null through optLong, while field 3 is cast straight
                // to Boolean.
                return new LocationEngineProperties(optLong(list.get(0)), (LocationPriority) list.get(1), optLong(list.get(2)),
                        (Boolean) list.get(3), optLong(list.get(4)), optLong(list.get(5)));
            case 159: {
                Map<String, Object> options = new LinkedHashMap<>();
                // Walks both arrays in step and stops at the shorter one. Nulls are skipped so
                // only options that were set become keys; for example [true, null, "s"] gives
                // compassEnabled=true and styleString="s".
                for (int i = 0; i < list.size() && i < MAP_OPTIONS.length; i++) {
                    if (list.get(i) != null) {
                        options.put(MAP_OPTIONS[i], list.get(i));
                    }
                }
                return new ImageSourceRequest(options);
            }
            case 161:
                // Field 1 is read as a required long and passed first, and field 0 as the
                // position; fields 2 to 6 may be null.
                return new ManualLocationUpdate(((Number) list.get(1)).longValue(), (PgLatLng) list.get(0),
                        optNum(list.get(2)), optNum(list.get(3)), optNum(list.get(4)), optNum(list.get(5)), optNum(list.get(6)));
            default:
                // Other pigeon types, such as 164 and 165, reach the caller as their raw field
                // list.
                return list;
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        int type;
        Object fields;
        // Each recognised class picks its type byte and payload; enums send their code so the
        // reader's lookup can restore them.
        if (value instanceof LocationTrackingMode) {
            type = 131;
            fields = ((LocationTrackingMode) value).code;
        } else if (value instanceof PgLatLng) {
            type = 138;
            fields = Arrays.asList(((PgLatLng) value).latitude, ((PgLatLng) value).longitude);
        } else if (value instanceof FocusPoint) {
            type = 141;
            fields = ((FocusPoint) value).toList();
        } else if (value instanceof PgCameraPosition) {
            type = 143;
            fields = ((PgCameraPosition) value).toList();
        } else if (value instanceof UserHeading) {
            UserHeading h = (UserHeading) value;
            type = 162;
            fields = Arrays.asList(h.magneticHeading, h.trueHeading, h.headingAccuracy, h.positionX, h.positionY, h.positionZ, h.timestamp);
        } else if (value instanceof UserLocation) {
            UserLocation u = (UserLocation) value;
            type = 163;
            fields = Arrays.asList(u.position, u.altitude, u.bearing, u.speed, u.horizontalAccuracy, u.verticalAccuracy, u.timestamp);
        } else if (value instanceof DownloadState) {
            type = 129;
            fields = ((DownloadState) value).code;
        } else if (value instanceof OfflineDownloadEvent) {
            OfflineDownloadEvent e = (OfflineDownloadEvent) value;
            type = 137;
            fields = Arrays.asList(e.status, e.progress, e.completedResourceCount, e.requiredResourceCount,
                    e.completedResourceSize, e.errorCode, e.errorMessage, e.errorDetails);
        } else if (value instanceof Fields) {
            type = ((Fields) value).type;
            fields = ((Fields) value).list;
        } else {
            super.writeValue(stream, value);
            return;
        }
        // The type byte goes first, then the payload through this same method. A list falls to the
        // standard writer, which calls back here for each element and so tags nested values.
        stream.write(type);
        writeValue(stream, fields);
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    private static Double optNum(Object o) {
        return o == null ? null : ((Number) o).doubleValue();
    }

    private static Long optLong(Object o) {
        return o == null ? null : ((Number) o).longValue();
    }
}
