/*
 * Keeps observer entries by caller-chosen key in insertion order, and add and remove run under the
 * shared lock. Code that iterates the public observers map must hold the same lock itself.
 */
package observers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** Registered observers by key, guarded by lock. */
public final class ObserverRegistry {
    public final ReentrantLock lock = new ReentrantLock();
    public final Map<Object, ObserverEntry> observers = new LinkedHashMap<>();

    public void add(Object key, ObserverEntry entry) {
        lock.lock();
        try {
            // An existing key has its entry replaced but keeps its original place in iteration
            // order.
            observers.put(key, entry);
        } finally {
            lock.unlock();
        }
    }

    public void remove(Object key) {
        lock.lock();
        try {
            observers.remove(key);
        } finally {
            lock.unlock();
        }
    }
}
