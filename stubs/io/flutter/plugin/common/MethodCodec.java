// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCodec (same signatures).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(
        String errorCode, String errorMessage, Object errorDetails, String errorStacktrace);

    /** Returns the result of a success envelope, or throws FlutterException for an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
