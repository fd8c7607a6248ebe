package helpers;

/** String building helper. */
public final class Texts {
    private Texts() {
    }

    /** Returns prefix followed by the number. */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
