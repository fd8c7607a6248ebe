// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec: method calls
// (method, arguments) and envelopes (0 + result, or 1 + code, message, details[, stack trace]).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);
    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public StandardMessageCodec getMessageCodec() {
        return messageCodec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        final StandardMessageCodec.ExposedByteArrayOutputStream stream =
            new StandardMessageCodec.ExposedByteArrayOutputStream();
        messageCodec.writeValue(stream, methodCall.method);
        messageCodec.writeValue(stream, methodCall.arguments);
        return toBuffer(stream);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        methodCall.order(ByteOrder.nativeOrder());
        final Object method = messageCodec.readValue(methodCall);
        final Object arguments = messageCodec.readValue(methodCall);
        if (method instanceof String && !methodCall.hasRemaining()) {
            return new MethodCall((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        final StandardMessageCodec.ExposedByteArrayOutputStream stream =
            new StandardMessageCodec.ExposedByteArrayOutputStream();
        stream.write(0);
        messageCodec.writeValue(stream, result);
        return toBuffer(stream);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        final StandardMessageCodec.ExposedByteArrayOutputStream stream =
            new StandardMessageCodec.ExposedByteArrayOutputStream();
        stream.write(1);
        messageCodec.writeValue(stream, errorCode);
        messageCodec.writeValue(stream, errorMessage);
        if (errorDetails instanceof Throwable) {
            messageCodec.writeValue(stream, getStackTrace((Throwable) errorDetails));
        } else {
            messageCodec.writeValue(stream, errorDetails);
        }
        return toBuffer(stream);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(
        String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
        final StandardMessageCodec.ExposedByteArrayOutputStream stream =
            new StandardMessageCodec.ExposedByteArrayOutputStream();
        stream.write(1);
        messageCodec.writeValue(stream, errorCode);
        messageCodec.writeValue(stream, errorMessage);
        if (errorDetails instanceof Throwable) {
            messageCodec.writeValue(stream, getStackTrace((Throwable) errorDetails));
        } else {
            messageCodec.writeValue(stream, errorDetails);
        }
        messageCodec.writeValue(stream, errorStacktrace);
        return toBuffer(stream);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.nativeOrder());
        final byte flag = envelope.get();
        switch (flag) {
            case 0: {
                final Object result = messageCodec.readValue(envelope);
                if (!envelope.hasRemaining()) {
                    return result;
                }
            }
            // Falls through: trailing bytes are an error.
            case 1: {
                final Object code = messageCodec.readValue(envelope);
                final Object message = messageCodec.readValue(envelope);
                final Object details = messageCodec.readValue(envelope);
                // As Dart reads it: an optional stack trace may follow (encodeErrorEnvelopeWithStacktrace).
                if (envelope.hasRemaining()) {
                    // Skipping a trailing stack trace is where this stub differs from the Flutter
                    // Java class, which reads only code, message and details and so reports such
                    // an envelope as corrupted.
                    messageCodec.readValue(envelope);
                }
                if (code instanceof String
                    && (message == null || message instanceof String)
                    && !envelope.hasRemaining()) {
                    throw new FlutterException((String) code, (String) message, details);
                }
            }
            // Falls through.
            default:
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer toBuffer(StandardMessageCodec.ExposedByteArrayOutputStream stream) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    private static String getStackTrace(Throwable t) {
        final StringWriter result = new StringWriter();
        t.printStackTrace(new PrintWriter(result));
        return result.toString();
    }
}
