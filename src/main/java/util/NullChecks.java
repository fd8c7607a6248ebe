package util;

// Null-check failure helper.
public final class NullChecks {
    private NullChecks() {
    }

    // Always throws NullPointerException(message).
    public static void throwJavaNpe(String message) {
        throw new NullPointerException(message);
    }
}
