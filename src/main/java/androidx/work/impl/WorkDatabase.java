package androidx.work.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * WorkManager's database under the tree's names, kept in memory: work specs by id, unique names,
 * tags and preferences. x() is the work spec dao, t() the preference dao, queryBuilder() the
 * invalidation tracker; every write tells the observers of the tables it changed.
 */
public class WorkDatabase {
    public final Map<String, t1.q> specs = new LinkedHashMap<>();
    public final Map<String, List<String>> names = new LinkedHashMap<>();
    public final Map<String, Set<String>> tags = new LinkedHashMap<>();
    public final Map<String, Long> preferences = new LinkedHashMap<>();
    public final Executor queryExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "work-db-query");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private final model.WorkDao dao = new model.WorkDao(this);
    private final Preferences preferenceDao = new Preferences();
    private database.QueryBuilder tracker;

    public WorkDatabase() {
    }

    // The work spec dao.
    public model.WorkDao x() {
        return dao;
    }

    // The preference dao.
    public Preferences t() {
        return preferenceDao;
    }

    // The invalidation tracker.
    public synchronized database.QueryBuilder queryBuilder() {
        if (tracker == null) {
            tracker = new database.QueryBuilder(this);
        }
        return tracker;
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    // Tells every observer that the tables changed.
    public void notifyChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    public final class Preferences {
        public void insert(model.TimestampEntry entry) {
            synchronized (WorkDatabase.this) {
                preferences.put(entry.key, entry.value);
            }
            notifyChanged();
        }

        public Long get(String key) {
            synchronized (WorkDatabase.this) {
                return preferences.get(key);
            }
        }
    }

    // Ids stored under the unique name, in insertion order.
    public synchronized Set<String> idsForName(String name) {
        List<String> ids = names.get(name);
        return ids != null ? new LinkedHashSet<>(ids) : new LinkedHashSet<>();
    }

    // Runs the body as one transaction on this database (added by maphost): callers see all or none.
    public synchronized <T> T o(java.util.concurrent.Callable<T> body) {
        try {
            return body.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
