package helpers;

/** Outlined check failures. */
public final class Checks {
    private Checks() {
    }

    /** Throws IllegalStateException(prefix + value + suffix). */
    public static void reject(String prefix, Object value, String suffix) {
        throw new IllegalStateException(prefix + value + suffix);
    }
}
