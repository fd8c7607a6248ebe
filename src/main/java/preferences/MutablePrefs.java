/*
 * Wraps a preferences key map with a one-way frozen flag; after freeze has run, checkNotFrozen
 * throws IllegalStateException.
 */
package preferences;

import java.util.LinkedHashMap;
import java.util.Map;

/** Mutable preferences: a key map that can be frozen once handed out. */
public final class MutablePrefs {
    public final Map<PrefKey, Object> map;
    public boolean frozen;

    public MutablePrefs() {
        this(new LinkedHashMap<>());
    }

    /**
     * The given map is used as is, so writes through it or through the public field bypass the
     * frozen check.
     */
    public MutablePrefs(Map<PrefKey, Object> map) {
        this.map = map;
    }

    public void freeze() {
        frozen = true;
    }

    public void checkNotFrozen() {
        if (frozen) {
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
        }
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
