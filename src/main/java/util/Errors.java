package util;

import java.io.IOException;

/** Throw helpers. */
public final class Errors {
    private Errors() {
    }

    /** Throws IllegalStateException with the message (Kotlin error()/check). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** Throws an IOException with the message, unchecked at the call site. */
    public static void failIo(String message) {
        Errors.<RuntimeException>sneaky(new IOException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** An invalid argument with no message. */
    public static void fail() {
        throw new IllegalArgumentException();
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** An enum value that no branch handles. */
    public static void failNoWhenBranchMatched() {
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
