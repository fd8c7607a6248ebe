package intrinsics;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's Intrinsics under the tree's name: a = areEqual, d = uninitialized lateinit property.
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    // Always throws (UninitializedPropertyAccessException).
    public static void d(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
