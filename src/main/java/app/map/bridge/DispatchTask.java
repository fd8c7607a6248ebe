package app.map.bridge;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

import builders.GrowableSet;
import collections.CollectionUtils;
import collections.Empties;
import functions.Action;
import helpers.TaskLog;
import jobs.JobHandle;
import observers.ObserverEntry;
import observers.ObserverRegistry;
import tasks.AbstractTask;

/**
 * Behaviour depends on kind. 0 converts a PgLatLng, 1 fails the receiving job with the throwable,
 * and any other value notifies observers.
 */
public final class DispatchTask extends AbstractTask implements Action {
    public final int kind;

    public DispatchTask(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int mode, int kind) {
        super(arity, receiver, ownerClass, name, signature, flags, mode);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PgLatLng pgLatLng = (PgLatLng) obj;
                pgLatLng.getClass();
                return TaskLog.toLatLng(pgLatLng.latitude, pgLatLng.longitude);
            case 1:
                ((JobHandle) this.receiver).fail((Throwable) obj);
                return Unit.INSTANCE;
            default:
                // Notifies every registered observer of the changed ids it watches.
                Set changed = (Set) obj;
                changed.getClass();
                ObserverRegistry registry = (ObserverRegistry) this.receiver;
                ReentrantLock lock = registry.lock;
                lock.lock();
                Iterable entries;
                try {
                    // Observers are copied under the lock and notified after unlocking, so
                    // listener calls never hold it.
                    entries = CollectionUtils.toList(registry.observers.values());
                } finally {
                    lock.unlock();
                }
                for (ObserverEntry entry : (Iterable<ObserverEntry>) entries) {
                    entry.getClass();
                    // ids and names are parallel arrays: names[i] is reported when ids[i] is in
                    // the changed set.
                    int[] ids = entry.ids;
                    int length = ids.length;
                    Set matched = Empties.SET;
                    // No ids yields the empty set, one id reuses singleSet, and several ids build
                    // a new set. Example: ids {3, 5} with changed {5} gives {names[1]}.
                    if (length != 0) {
                        int i = 0;
                        if (length != 1) {
                            GrowableSet names = new GrowableSet();
                            int count = ids.length;
                            int nameIndex = 0;
                            while (i < count) {
                                int id = ids[i];
                                int next = nameIndex + 1;
                                // contains boxes id to Integer, so the changed set must hold
                                // Integer values to match.
                                if (changed.contains(id)) {
                                    names.add(entry.names[nameIndex]);
                                }
                                i++;
                                nameIndex = next;
                            }
                            matched = TaskLog.buildSet(names);
                        } else if (changed.contains(ids[0])) {
                            matched = entry.singleSet;
                        }
                    }
                    // A listener is called only when at least one watched id changed.
                    if (!matched.isEmpty()) {
                        entry.listener.onChanged(matched);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
