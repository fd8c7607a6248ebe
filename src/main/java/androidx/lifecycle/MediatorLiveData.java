package androidx.lifecycle;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

/**
 * A LiveData fed by other LiveData sources: sources maps each source to its MediatorSource entry. Sources are observed only
 * while this has active observers.
 */
public class MediatorLiveData extends LiveData {
    public LinkedEntryMap sources = new LinkedEntryMap();

    public MediatorLiveData() {
    }

    public void addSource(LiveData source, Observer onChanged) {
        MediatorSource entry = new MediatorSource(source, onChanged);
        MediatorSource existing = (MediatorSource) sources.putIfAbsent(source, entry);
        if (existing != null && existing.observer != onChanged) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (existing == null && this.activeCount > 0) {
            source.observeForever(entry);
        }
    }

    public void removeSource(LiveData source) {
        MediatorSource entry = (MediatorSource) sources.remove(source);
        if (entry != null) {
            entry.liveData.removeObserver(entry);
        }
    }

    // onActive: plugs every source.
    @Override
    public void onActive() {
        for (LinkedEntry entry = sources.start; entry != null; entry = entry.next) {
            MediatorSource source = (MediatorSource) entry.value;
            source.liveData.observeForever(source);
        }
    }

    // onInactive: unplugs every source.
    @Override
    public void onInactive() {
        for (LinkedEntry entry = sources.start; entry != null; entry = entry.next) {
            MediatorSource source = (MediatorSource) entry.value;
            source.liveData.removeObserver(source);
        }
    }
}
