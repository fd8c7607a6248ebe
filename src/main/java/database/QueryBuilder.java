package database;

import androidx.work.impl.WorkDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// The invalidation tracker of a WorkDatabase: tables validates table names, owner holds the
// database for the tracking LiveData it makes.
public final class QueryBuilder {
    public static final Set<String> TABLES = new HashSet<>(Arrays.asList(
            "WorkSpec", "workspec", "WorkTag", "WorkProgress", "workname", "WorkName", "Dependency", "Preference", "SystemIdInfo"));

    public final Tables tables = new Tables();
    public final executor.WorkLauncher owner;

    public QueryBuilder(WorkDatabase database) {
        this.owner = new executor.WorkLauncher(database);
    }

    public static final class Tables {
        // Throws when a name is not a table of the database.
        public void validate(String[] names) {
            for (String name : names) {
                if (!TABLES.contains(name)) {
                    throw new IllegalArgumentException("There is no table with name " + name);
                }
            }
        }
    }
}
