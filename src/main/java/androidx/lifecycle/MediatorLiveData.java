package androidx.lifecycle;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

/**
 * A LiveData fed by other LiveData sources: l maps each source to its MediatorSource entry. Sources are observed only
 * while this has active observers.
 */
public class MediatorLiveData extends LiveData {
    public LinkedEntryMap l = new LinkedEntryMap();

    public MediatorLiveData() {
    }

    public void addSource(LiveData source, Observer onChanged) {
        MediatorSource entry = new MediatorSource(source, onChanged);
        MediatorSource existing = (MediatorSource) l.putIfAbsent(source, entry);
        if (existing != null && existing.b != onChanged) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (existing == null && this.c > 0) {
            source.observeForever(entry);
        }
    }

    public void removeSource(LiveData source) {
        MediatorSource entry = (MediatorSource) l.remove(source);
        if (entry != null) {
            entry.a.removeObserver(entry);
        }
    }

    // onActive: plugs every source.
    @Override
    public void c() {
        for (LinkedEntry entry = l.start; entry != null; entry = entry.next) {
            MediatorSource source = (MediatorSource) entry.value;
            source.a.observeForever(source);
        }
    }

    // onInactive: unplugs every source.
    @Override
    public void d() {
        for (LinkedEntry entry = l.start; entry != null; entry = entry.next) {
            MediatorSource source = (MediatorSource) entry.value;
            source.a.removeObserver(source);
        }
    }
}
