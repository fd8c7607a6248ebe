/*
 * Wraps one of two deferred actions as a Function0: loading a model through LlmBridge, or writing
 * an HTTP/2 stream reset. The constructor used fixes the mode. The shared owner, payload and
 * streamId fields are read differently per mode, so in mode 0 streamId holds the request id.
 */
package app.quateno.platform;

import au.quateno.sos_mobile.LlmBridge;

import http2.ErrorCode;
import http2.Http2Connection;

import java.io.IOException;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Mode 0 calls into {@link LlmBridge}; mode 1 resets a stream on an
 * {@link Http2Connection}, closing it with PROTOCOL_ERROR if the write fails.
 */
public final class LlmTask implements Function0<Object> {

    public final int mode;
    public final Object owner;
    public final Object payload;
    public final int streamId;

    public LlmTask(LlmBridge bridge, String modelPath, int requestId) {
        this.mode = 0;
        this.owner = bridge;
        this.payload = modelPath;
        this.streamId = requestId;
    }

    public LlmTask(Http2Connection connection, int streamId, ErrorCode errorCode) {
        this.mode = 1;
        this.owner = connection;
        this.streamId = streamId;
        this.payload = errorCode;
    }

    @Override
    public Object invoke() {
        if (mode == 0)
            return LlmBridge.loadModel((LlmBridge) owner, (String) payload, streamId);
        Http2Connection conn = (Http2Connection) owner;
        ErrorCode errorCode = (ErrorCode) payload;
        try {
            conn.writer.resetStream(streamId, errorCode);
            return Unit.INSTANCE;
        } catch (IOException e) {
            conn.close(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
            return Unit.INSTANCE;
        }
    }
}
