package lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Kotlin's listOf under the tree's name.
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }
}
