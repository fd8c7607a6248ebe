package observers;

import java.util.Collections;
import java.util.Set;

/** One observer: the table ids it watches, their names (parallel) and its listener. */
public final class ObserverEntry {
    public final int[] ids;
    public final String[] names;
    public final Set singleSet;
    public final ChangeListener listener;

    public ObserverEntry(int[] ids, String[] names, ChangeListener listener) {
        this.ids = ids;
        this.names = names;
        this.listener = listener;
        this.singleSet = names.length == 0 ? Collections.emptySet() : Collections.singleton(names[0]);
    }
}
