package lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Kotlin's empty list under the tree's name.
public final class EmptyValues {
    public static final List EMPTY_LIST = CollectionsKt.emptyList();

    private EmptyValues() {
    }
}
