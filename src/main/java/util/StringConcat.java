package util;

// String helpers.
public final class StringConcat {
    private StringConcat() {
    }

    // sb + a + b as a String.
    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
