package sos.bridge;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Pigeon proxy-API registrar: the messenger, the instance manager, and codec(), which writes native
 * instances as their ids (type 128; new ones get host ids first) and reads them back.
 */
public class ApiContext {
    public final BinaryMessenger messenger;
    public final Object instanceManager;
    /** The application context native views are made with (support: webview.WebViewApi). */
    public android.content.Context context;
    private MessageCodec<Object> codec;

    public ApiContext(BinaryMessenger messenger) {
        this.messenger = messenger;
        this.instanceManager = new InstanceManager();
    }

    public synchronized MessageCodec<Object> codec() {
        if (codec == null) {
            InstanceManager manager = (InstanceManager) instanceManager;
            codec = new StandardMessageCodec() {
                @Override
                protected void writeValue(ByteArrayOutputStream stream, Object value) {
                    boolean plain = value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                            || value instanceof java.util.List || value instanceof java.util.Map || value.getClass().isArray();
                    Long id = plain ? null : manager.getIdentifierForStrongReference(value);
                    if (!plain) {
                        stream.write(128);
                        writeValue(stream, id != null ? id : manager.addHostCreatedInstance(value));
                        return;
                    }
                    super.writeValue(stream, value);
                }

                @Override
                protected Object readValueOfType(byte type, ByteBuffer buffer) {
                    if ((type & 0xff) == 128) {
                        Object id = readValue(buffer);
                        return manager.getInstance(((Number) id).longValue());
                    }
                    return super.readValueOfType(type, buffer);
                }
            };
        }
        return codec;
    }

    // Logs an error a pigeon call could not report.
    public static void throwError(Throwable error) {
        Log.e("PigeonProxyApiRegistrar", "Error", error);
    }
}
