package http2;

import java.io.IOException;
import java.io.OutputStream;

/** The writing side of an HTTP/2 connection: its frame writer and its shutdown. */
public final class Http2Connection {
    public final Http2Writer writer;
    /** Highest stream id seen from the peer, reported in GOAWAY. */
    public int lastGoodStreamId;
    public boolean isShutdown;
    /** Why the connection failed, when it did. */
    public IOException failure;

    public Http2Connection(OutputStream out) {
        this.writer = new Http2Writer(out);
    }

    /**
     * Closes the connection: sends GOAWAY with connectionCode (once), then closes the output.
     * streamCode is the code every open stream ends with; this connection keeps no streams.
     */
    public void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
        if (cause != null && failure == null) failure = cause;
        synchronized (this) {
            if (!isShutdown) {
                isShutdown = true;
                try {
                    writer.goAway(lastGoodStreamId, connectionCode);
                } catch (IOException ignored) {
                    // the output is already broken; closing below is all that is left
                }
            }
        }
        try {
            writer.close();
        } catch (IOException ignored) {
        }
    }
}
