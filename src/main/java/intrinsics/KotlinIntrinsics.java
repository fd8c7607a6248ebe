package intrinsics;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's Intrinsics under the tree's name: a = areEqual, d = uninitialized lateinit property.
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    // Always throws (UninitializedPropertyAccessException).
    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
