package app.util;

import java.io.IOException;

/** Throw helpers for AppUtils. */
public final class Preconditions {
    private Preconditions() {
    }

    /** IllegalStateException (Kotlin check/error). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** IOException, as the TLS handshake checks throw. */
    public static void failState(String message) throws IOException {
        throw new IOException(message);
    }

    /** IllegalArgumentException (Kotlin require). */
    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
