package androidx.lifecycle;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

/**
 * A y_2 fed by other y_2 sources: l maps each source to its z_2 entry. Sources are observed only
 * while this has active observers.
 */
public class MediatorLiveData extends y_2 {
    public LinkedEntryMap l = new LinkedEntryMap();

    public MediatorLiveData() {
    }

    public void addSource(y_2 source, c0_2 onChanged) {
        z_2 entry = new z_2(source, onChanged);
        z_2 existing = (z_2) l.putIfAbsent(source, entry);
        if (existing != null && existing.b != onChanged) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (existing == null && this.c > 0) {
            source.observeForever(entry);
        }
    }

    public void removeSource(y_2 source) {
        z_2 entry = (z_2) l.remove(source);
        if (entry != null) {
            entry.a.removeObserver(entry);
        }
    }

    // onActive: plugs every source.
    @Override
    public void c() {
        for (LinkedEntry entry = l.start; entry != null; entry = entry.next) {
            z_2 source = (z_2) entry.value;
            source.a.observeForever(source);
        }
    }

    // onInactive: unplugs every source.
    @Override
    public void d() {
        for (LinkedEntry entry = l.start; entry != null; entry = entry.next) {
            z_2 source = (z_2) entry.value;
            source.a.removeObserver(source);
        }
    }
}
