/*
 * Acts as a Flutter EventChannel stream handler whose target depends on the mode. Mode 0 expects a
 * LocationSession for location updates, and any other mode expects a MeshEventStream for mesh
 * events. onListen installs the listener and onCancel removes it. They share state through
 * session.listener, or through stream.sink and the static MeshService.dataListener, so both must
 * be called with the same mode and target. parseProtoFields instead reads the target as a byte
 * array and ignores the mode.
 */
package app.quateno.platform;

import android.os.Looper;

import au.quateno.sos_mobile.MeshService;

import app.map.bridge.LocationRelay;

import io.flutter.plugin.common.EventChannel;


import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;

import kotlin.Pair;

import location.LocationSession;

import mesh.MeshEventStream;

import app.support.ActionRunnable;

import java.util.HashMap;

/**
 * Event stream handler: mode 0 streams location updates, any other mode
 * streams mesh events. Also parses protobuf bytes held as the target.
 */
public final class StreamDispatcher implements EventChannel.StreamHandler {

    public final int mode;
    public final Object target;

    public StreamDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        switch (mode) {
            case 0: {
                LocationSession session = (LocationSession) target;
                // Without permission the sink gets one error and no listener is installed. A later
                // onCancel then finds no listener and only clears the field.
                if (!session.hasPermission()) {
                    events.error("denied", "location not allowed", null);
                } else {
                    // The sink and session are wrapped into the relay that the location manager
                    // calls. The relay is stored on the session so that onCancel removes the same
                    // object.
                    ActionRunnable callback = new ActionRunnable(9, events, session);
                    LocationRelay relay = new LocationRelay(1, callback);
                    session.listener = relay;
                    // GPS every second, network every five seconds, where usable.
                    Pair[] providers = new Pair[2];
                    providers[0] = new Pair("gps", 1000L);
                    providers[1] = new Pair("network", 5000L);
                    for (Pair entry : CollectionsKt.listOf(providers)) {
                        String provider = (String) entry.getFirst();
                        long interval = ((Number) entry.getSecond()).longValue();
                        // Disabled providers are skipped. If both are off, no updates and no error
                        // reach the sink. The minimum distance of 0 leaves time as the only
                        // throttle, and updates arrive on the main looper.
                        if (session.isProviderEnabled(provider)) {
                            session.manager
                                    .requestLocationUpdates(provider, interval, 0.0F, relay, Looper.getMainLooper());
                        }
                    }
                }
                break;
            }
            default: {
                MeshEventStream stream = (MeshEventStream) target;
                // MeshService.dataListener is static, so a new listen replaces any earlier
                // listener.
                stream.sink = events;
                MeshService.dataListener = new ActionRunnable(10, stream);
                break;
            }
        }
    }

    /**
     * Parses protobuf wire data (varint, 64-bit, length-delimited and 32-bit
     * fields) into a map from field number to value. Parsing stops at an
     * unknown wire type.
     */
    public HashMap parseProtoFields() {
        // Keys are Integer field numbers. Varint and 32-bit values become Long, length-delimited
        // values become byte arrays, and 64-bit fields are skipped without being stored. A
        // repeated field keeps only its last value.
        byte[] buf = (byte[]) target;
        HashMap out = new HashMap();
        try {
            int i = 0;
            while (i < buf.length) {
                long tag = 0;
                int shift = 0, b;
                // A varint takes 7 bits per byte, lowest group first, and continues while the high
                // bit is set. Example: 0x08 is tag 8, which is field 1 with wire type 0. The bytes
                // 0x96 0x01 give 0x16 | 1 << 7 = 150.
                do { b = buf[i++] & 0xff; tag |= (long)(b & 0x7f) << shift; shift += 7; } while (b >= 0x80);
                int field = (int)(tag >>> 3), wire = (int)(tag & 7);
                switch (wire) {
                    case 0: {
                        long v = 0;
                        shift = 0;
                        do { b = buf[i++] & 0xff; v |= (long)(b & 0x7f) << shift; shift += 7; } while (b >= 0x80);
                        out.put(field, v);
                        break;
                    }
                    case 1: i += 8; break;
                    case 2: {
                        long len = 0;
                        shift = 0;
                        do { b = buf[i++] & 0xff; len |= (long)(b & 0x7f) << shift; shift += 7; } while (b >= 0x80);
                        // If the length runs past the end of the buffer, copyOfRange throws. The
                        // catch below then drops that field and keeps the earlier ones.
                        out.put(field, ArraysKt.copyOfRange(buf, i, i + (int) len));
                        i += (int) len;
                        break;
                    }
                    case 5:
                        // The four bytes are little-endian and unsigned: 01 00 00 00 gives 1, and
                        // FF FF FF FF gives 4294967295, not -1.
                        out.put(field, (long)(buf[i] & 0xff)
                                | (long)(buf[i+1] & 0xff) << 8
                                | (long)(buf[i+2] & 0xff) << 16
                                | (long)(buf[i+3] & 0xff) << 24);
                        i += 4;
                        break;
                    default:
                        return out;
                }
            }
        } catch (Exception e) {
            // Truncated or malformed data: keep the fields parsed so far.
        }
        return out;
    }

    @Override
    public void onCancel(Object arguments) {
        switch (mode) {
            case 0: {
                LocationSession session = (LocationSession) target;
                LocationRelay relay = (LocationRelay) session.listener;
                if (relay != null) {
                    session.manager.removeUpdates(relay);
                }
                session.listener = null;
                break;
            }
            default: {
                ((MeshEventStream) target).sink = null;
                // Clearing both the sink and the static listener stops mesh delivery. Any event
                // still queued through DispatchRunnable mode 0 finds a null sink and is dropped.
                MeshService.dataListener = null;
                break;
            }
        }
    }
}
