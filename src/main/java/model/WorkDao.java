package model;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Work spec queries and writes on a WorkDatabase (database).
public final class WorkDao {
    public final WorkDatabase database;

    public WorkDao(WorkDatabase database) {
        this.database = database;
    }

    // Stores spec under the unique name (null for none) with its tags.
    public void insert(t1.q spec, String name, Set<String> specTags) {
        synchronized (database) {
            database.specs.put(spec.id, spec);
            if (name != null) {
                database.names.computeIfAbsent(name, k -> new ArrayList<>()).add(spec.id);
            }
            database.tags.put(spec.id, specTags != null ? new HashSet<>(specTags) : new HashSet<>());
            if (specTags != null) {
                spec.tags = new HashSet<>(specTags);
            }
        }
        database.notifyChanged();
    }

    public void delete(String id) {
        synchronized (database) {
            database.specs.remove(id);
            database.tags.remove(id);
            for (List<String> ids : database.names.values()) {
                ids.remove(id);
            }
        }
        database.notifyChanged();
    }

    public t1.q get(String id) {
        synchronized (database) {
            return database.specs.get(id);
        }
    }

    public void setState(String id, String state) {
        synchronized (database) {
            t1.q spec = database.specs.get(id);
            if (spec == null) {
                return;
            }
            spec.state = state;
        }
        database.notifyChanged();
    }

    // Specs stored under the unique name, in insertion order.
    public List<t1.q> specsForName(String name) {
        List<t1.q> out = new ArrayList<>();
        synchronized (database) {
            for (String id : database.idsForName(name)) {
                t1.q spec = database.specs.get(id);
                if (spec != null) {
                    out.add(spec);
                }
            }
        }
        return out;
    }

    // Ids of work that has not finished (not SUCCEEDED, FAILED or CANCELLED).
    public List<String> unfinishedIds() {
        List<String> out = new ArrayList<>();
        synchronized (database) {
            for (t1.q spec : database.specs.values()) {
                if (!isFinished(spec.state)) {
                    out.add(spec.id);
                }
            }
        }
        return out;
    }

    public static boolean isFinished(String state) {
        return "SUCCEEDED".equals(state) || "FAILED".equals(state) || "CANCELLED".equals(state);
    }
}
