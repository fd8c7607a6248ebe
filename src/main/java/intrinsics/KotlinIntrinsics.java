package intrinsics;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's Intrinsics: areEqual, and the throw for an uninitialized lateinit property.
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
