package l1;

// Null-check failure helper.
public final class h_2 {
    private h_2() {
    }

    // Always throws NullPointerException(message).
    public static void e(String message) {
        throw new NullPointerException(message);
    }
}
