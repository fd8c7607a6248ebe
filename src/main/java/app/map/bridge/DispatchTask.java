/*
 * A function reference whose behaviour is picked by kind. Kind 0 turns a PgLatLng into a MapLibre
 * LatLng, kind 1 fails the receiver JobHandle with the given throwable, and any other kind takes a
 * set of changed ids and notifies each observer in the receiver ObserverRegistry whose watched ids
 * intersect it.
 */
package app.map.bridge;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import org.maplibre.android.geometry.LatLng;
import jobs.JobHandle;
import observers.ObserverEntry;
import observers.ObserverRegistry;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DispatchTask extends FunctionReferenceImpl implements Function1 {
    /**
     * Selects the branch in invoke; fixed at construction.
     */
    public final int kind;

    public DispatchTask(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int mode, int kind) {
        super(arity, receiver, ownerClass, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                PgLatLng pgLatLng = (PgLatLng) argument;
                pgLatLng.getClass();
                return new LatLng(pgLatLng.latitude, pgLatLng.longitude);
            case 1:
                ((JobHandle) this.receiver).fail((Throwable) argument);
                return Unit.INSTANCE;
            default:
                // Notifies every registered observer of the changed ids it watches.
                Set changed = (Set) argument;
                changed.getClass();
                ObserverRegistry registry = (ObserverRegistry) this.receiver;
                ReentrantLock lock = registry.lock;
                lock.lock();
                Iterable entries;
                try {
                    // The observers are copied under the registry lock and the lock is released
                    // before any listener runs, so the loop walks a snapshot and no listener is
                    // called while the lock is held.
                    entries = CollectionsKt.toList(registry.observers.values());
                } finally {
                    lock.unlock();
                }
                for (ObserverEntry entry : (Iterable<ObserverEntry>) entries) {
                    entry.getClass();
                    int[] ids = entry.ids;
                    int length = ids.length;
                    // Stays empty when the entry watches no ids, so such entries are never
                    // notified.
                    Set matched = SetsKt.emptySet();
                    if (length != 0) {
                        int i = 0;
                        // For a single watched id the entry's prebuilt singleSet is reused; for
                        // several, the name at the same index as each changed id is collected in
                        // order. Example: ids {3, 7}, names {a, b}, changed {7} gives {b}.
                        if (length != 1) {
                            Set names = new java.util.LinkedHashSet();
                            while (i < length) {
                                int id = ids[i];
                                if (changed.contains(id)) {
                                    names.add(entry.names[i]);
                                }
                                i++;
                            }
                            matched = java.util.Collections.unmodifiableSet(names);
                        } else if (changed.contains(ids[0])) {
                            matched = entry.singleSet;
                        }
                    }
                    // A listener is called only when at least one of its ids changed.
                    if (!matched.isEmpty()) {
                        entry.listener.onChanged(matched);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
