package app.map.bridge;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Pigeon codec of the map host API: Flutter's standard format, with each Pg* value written as a
 * type byte (129 and up) followed by the list of its fields; enums are written as their int.
 */
public class MapLibrePigeonCodec extends StandardMessageCodec {
    static final byte TRACKING_MODE = (byte) 129;
    static final byte EASING = (byte) 130;
    static final byte LAT_LNG = (byte) 131;
    static final byte CAMERA_POSITION = (byte) 132;
    static final byte UPDATE_LAT_LNG = (byte) 133;
    static final byte UPDATE_POSITION = (byte) 134;
    static final byte UPDATE_ZOOM_BY = (byte) 135;
    static final byte UPDATE_ZOOM_IN = (byte) 136;
    static final byte UPDATE_BEARING = (byte) 137;
    static final byte UPDATE_TILT = (byte) 138;
    static final byte FOCUS_POINT = (byte) 139;
    static final byte COORDINATE_QUAD = (byte) 140;
    static final byte EDGE_INSETS = (byte) 141;
    static final byte MANUAL_LOCATION = (byte) 142;
    static final byte USER_LOCATION = (byte) 143;
    static final byte MAP_OPTIONS = (byte) 144;
    static final byte USER_HEADING = (byte) 145;
    static final byte DOWNLOAD_STATUS = (byte) 129;
    static final byte DOWNLOAD_EVENT = (byte) 137;

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case TRACKING_MODE: {
                Object v = readValue(buffer);
                if (v == null) return null;
                int code = ((Number) v).intValue();
                for (LocationTrackingMode m : LocationTrackingMode.values()) {
                    if (m.code == code) return m;
                }
                return null;
            }
            case EASING: {
                Object v = readValue(buffer);
                if (v == null) return null;
                int code = ((Number) v).intValue();
                for (Easing e : Easing.values()) {
                    if (e.value == code) return e;
                }
                return null;
            }
            case LAT_LNG: {
                List<?> l = (List<?>) readValue(buffer);
                return new PgLatLng(num(l.get(0)), num(l.get(1)));
            }
            case CAMERA_POSITION:
                return PgCameraPosition.fromList((List<?>) readValue(buffer));
            case UPDATE_LAT_LNG:
                return new CameraLatLngUpdate((PgLatLng) ((List<?>) readValue(buffer)).get(0));
            case UPDATE_POSITION:
                return new CameraPositionUpdate((PgCameraPosition) ((List<?>) readValue(buffer)).get(0));
            case UPDATE_ZOOM_BY: {
                List<?> l = (List<?>) readValue(buffer);
                return new CameraZoomByUpdate(num(l.get(0)), l.size() > 1 ? (FocusPoint) l.get(1) : null);
            }
            case UPDATE_ZOOM_IN:
                readValue(buffer);
                return new CameraZoomInUpdate();
            case UPDATE_BEARING:
                return new CameraBearingUpdate(num(((List<?>) readValue(buffer)).get(0)));
            case UPDATE_TILT:
                return new TiltCameraUpdate(num(((List<?>) readValue(buffer)).get(0)));
            case FOCUS_POINT:
                return FocusPoint.fromList((List<?>) readValue(buffer));
            case COORDINATE_QUAD:
                return CoordinateQuad.fromList((List<?>) readValue(buffer));
            case EDGE_INSETS:
                return EdgePadding.fromList((List<?>) readValue(buffer));
            case MANUAL_LOCATION: {
                List<?> l = (List<?>) readValue(buffer);
                return new ManualLocationUpdate(((Number) l.get(0)).longValue(), (PgLatLng) l.get(1),
                        optNum(l.get(2)), optNum(l.get(3)), optNum(l.get(4)), optNum(l.get(5)), optNum(l.get(6)));
            }
            case USER_LOCATION: {
                List<?> l = (List<?>) readValue(buffer);
                return new UserLocation(((Number) l.get(0)).longValue(), (PgLatLng) l.get(1),
                        optNum(l.get(2)), optNum(l.get(3)), optNum(l.get(4)), optNum(l.get(5)), optNum(l.get(6)));
            }
            case MAP_OPTIONS:
                return new ImageSourceRequest((Map<?, ?>) ((List<?>) readValue(buffer)).get(0));
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof LocationTrackingMode) {
            stream.write(TRACKING_MODE);
            writeValue(stream, ((LocationTrackingMode) value).code);
        } else if (value instanceof Easing) {
            stream.write(EASING);
            writeValue(stream, ((Easing) value).value);
        } else if (value instanceof PgLatLng) {
            stream.write(LAT_LNG);
            writeValue(stream, Arrays.asList(((PgLatLng) value).latitude, ((PgLatLng) value).longitude));
        } else if (value instanceof PgCameraPosition) {
            stream.write(CAMERA_POSITION);
            writeValue(stream, ((PgCameraPosition) value).toList());
        } else if (value instanceof CameraLatLngUpdate) {
            stream.write(UPDATE_LAT_LNG);
            writeValue(stream, Arrays.asList(((CameraLatLngUpdate) value).latLng));
        } else if (value instanceof CameraPositionUpdate) {
            stream.write(UPDATE_POSITION);
            writeValue(stream, Arrays.asList(((CameraPositionUpdate) value).cameraPosition));
        } else if (value instanceof CameraZoomByUpdate) {
            stream.write(UPDATE_ZOOM_BY);
            writeValue(stream, Arrays.asList(((CameraZoomByUpdate) value).amount, ((CameraZoomByUpdate) value).focus));
        } else if (value instanceof CameraZoomInUpdate) {
            stream.write(UPDATE_ZOOM_IN);
            writeValue(stream, Arrays.asList());
        } else if (value instanceof CameraBearingUpdate) {
            stream.write(UPDATE_BEARING);
            writeValue(stream, Arrays.asList(((CameraBearingUpdate) value).bearing));
        } else if (value instanceof TiltCameraUpdate) {
            stream.write(UPDATE_TILT);
            writeValue(stream, Arrays.asList(((TiltCameraUpdate) value).tilt));
        } else if (value instanceof FocusPoint) {
            stream.write(FOCUS_POINT);
            writeValue(stream, ((FocusPoint) value).toList());
        } else if (value instanceof CoordinateQuad) {
            stream.write(COORDINATE_QUAD);
            writeValue(stream, ((CoordinateQuad) value).toList());
        } else if (value instanceof EdgePadding) {
            stream.write(EDGE_INSETS);
            writeValue(stream, ((EdgePadding) value).toList());
        } else if (value instanceof ManualLocationUpdate) {
            ManualLocationUpdate u = (ManualLocationUpdate) value;
            stream.write(MANUAL_LOCATION);
            writeValue(stream, Arrays.asList(u.timestamp, u.position, u.horizontalAccuracy, u.verticalAccuracy, u.altitude, u.bearing, u.speed));
        } else if (value instanceof UserLocation) {
            UserLocation u = (UserLocation) value;
            stream.write(USER_LOCATION);
            writeValue(stream, Arrays.asList(u.timestamp, u.position, u.altitude, u.bearing, u.speed, u.horizontalAccuracy, u.verticalAccuracy));
        } else if (value instanceof UserHeading) {
            UserHeading h = (UserHeading) value;
            stream.write(USER_HEADING);
            writeValue(stream, Arrays.asList(h.magneticHeading, h.trueHeading, h.headingAccuracy, h.positionX, h.positionY, h.positionZ, h.timestamp));
        } else if (value instanceof ImageSourceRequest) {
            stream.write(MAP_OPTIONS);
            writeValue(stream, Arrays.asList(((ImageSourceRequest) value).options));
        } else if (value instanceof DownloadState) {
            stream.write(DOWNLOAD_STATUS);
            writeValue(stream, ((DownloadState) value).code);
        } else if (value instanceof OfflineDownloadEvent) {
            OfflineDownloadEvent e = (OfflineDownloadEvent) value;
            stream.write(DOWNLOAD_EVENT);
            writeValue(stream, Arrays.asList(e.status, e.progress, e.completedResourceCount, e.requiredResourceCount,
                    e.completedResourceSize, e.errorCode, e.errorMessage, e.errorDetails));
        } else {
            super.writeValue(stream, value);
        }
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    private static Double optNum(Object o) {
        return o == null ? null : ((Number) o).doubleValue();
    }
}
