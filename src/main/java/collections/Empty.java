package collections;

import kotlin.collections.CollectionsKt;

/** The shared empty value a constant lambda returns. */
public final class Empty {
    public static final Object instance = CollectionsKt.emptyList();

    private Empty() {
    }
}
