/*
 * Pairs native objects with the long ids Dart knows them by, in two maps kept under the manager's
 * lock. Dart-chosen ids enter through addDartCreatedInstance, and natively made objects take the
 * next counter value from addHostCreatedInstance. remove drops both directions of an entry.
 */
package sos.bridge;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Pigeon instance manager: pairs native objects with the ids Dart knows them by. Ids made here
 * start at 65536; Dart-made ids are below it.
 */
public final class InstanceManager {
    /**
     * Keyed by identity, so two distinct objects that are equals() still get separate ids.
     */
    private final Map<Object, Long> ids = new IdentityHashMap<>();
    private final Map<Long, Object> instances = new HashMap<>();
    /**
     * Host ids run 65536, 65537 and upward, and removed ids are not handed out again.
     */
    private long nextId = 65536;

    public InstanceManager() {
    }

    public synchronized boolean containsInstance(Object instance) {
        return ids.containsKey(instance);
    }

    public synchronized void addDartCreatedInstance(Object instance, long id) {
        // A taken id is rejected before either map changes.
        if (instances.containsKey(id)) {
            throw new IllegalArgumentException("Instance of identifier already exists: " + id);
        }
        ids.put(instance, id);
        instances.put(id, instance);
    }

    public synchronized long addHostCreatedInstance(Object instance) {
        Long existing = ids.get(instance);
        if (existing != null) {
            throw new IllegalArgumentException("Instance of " + instance.getClass() + " has already been added.");
        }
        // Post-increment: the first call returns 65536 and leaves nextId at 65537.
        long id = nextId++;
        ids.put(instance, id);
        instances.put(id, instance);
        return id;
    }

    // The id of instance, or null.
    public synchronized Long getIdentifierForStrongReference(Object instance) {
        return ids.get(instance);
    }

    public synchronized Object getInstance(long id) {
        return instances.get(id);
    }

    public synchronized Object remove(long id) {
        Object instance = instances.remove(id);
        if (instance != null) {
            ids.remove(instance);
        }
        return instance;
    }

    public synchronized void clear() {
        ids.clear();
        instances.clear();
    }
}
