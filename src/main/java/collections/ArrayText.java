package collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Array-to-text joining (Kotlin joinToString with brackets). */
public final class ArrayText {
    private ArrayText() {
    }

    /** Joins the bytes as "[a, b]"; transform may be null; mask marks the defaulted arguments. */
    public static String join(byte[] values, String separator, Object transform, int mask) {
        return ArraysKt.joinToString(values, separator, "[", "]", -1, "...", (Function1) transform);
    }
}
