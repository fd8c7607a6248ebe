package core;

import java.io.IOException;

/** An I/O failure that is passed on unchanged rather than wrapped with the file it concerns. */
public class TransientIOException extends IOException {
    public TransientIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
