package http2;

import java.io.IOException;
import java.io.OutputStream;

/** Writes HTTP/2 control frames (RFC 9113 section 6) to a connection's output. */
public final class Http2Writer {
    private static final int TYPE_RST_STREAM = 0x3;
    private static final int TYPE_PING = 0x6;
    private static final int TYPE_GOAWAY = 0x7;
    private static final int FLAG_ACK = 0x1;

    private final OutputStream out;
    private boolean closed;

    public Http2Writer(OutputStream out) {
        this.out = out;
    }

    /** RST_STREAM: ends one stream with an error code. */
    public synchronized void resetStream(int streamId, ErrorCode errorCode) throws IOException {
        frameHeader(streamId, 4, TYPE_RST_STREAM, 0);
        int32(errorCode.httpCode);
        out.flush();
    }

    /** PING with an 8-byte payload made of two ints; ack answers a peer's ping. */
    public synchronized void ping(int payload1, int payload2, boolean ack) throws IOException {
        frameHeader(0, 8, TYPE_PING, ack ? FLAG_ACK : 0);
        int32(payload1);
        int32(payload2);
        out.flush();
    }

    /** GOAWAY: no stream after lastGoodStreamId will be processed. */
    public synchronized void goAway(int lastGoodStreamId, ErrorCode errorCode) throws IOException {
        frameHeader(0, 8, TYPE_GOAWAY, 0);
        int32(lastGoodStreamId & 0x7fffffff);
        int32(errorCode.httpCode);
        out.flush();
    }

    public synchronized void close() throws IOException {
        if (!closed) {
            closed = true;
            out.close();
        }
    }

    private void frameHeader(int streamId, int length, int type, int flags) throws IOException {
        if (closed) throw new IOException("closed");
        out.write((length >>> 16) & 0xff);
        out.write((length >>> 8) & 0xff);
        out.write(length & 0xff);
        out.write(type & 0xff);
        out.write(flags & 0xff);
        int32(streamId & 0x7fffffff);
    }

    private void int32(int v) throws IOException {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
