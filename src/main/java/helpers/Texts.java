package helpers;

/** Outlined string building. */
public final class Texts {
    private Texts() {
    }

    /** Returns prefix followed by the number. */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
