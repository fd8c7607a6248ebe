package workdb;

import androidx.work.Logger;

/** Names used when moving WorkManager's database to the no-backup directory. */
public final class WorkDatabaseMigration {
    public static final String TAG = Logger.tagWithPrefix("WrkDbPathHelper");
    /** Side files that travel with the database file. */
    public static final String[] SUFFIXES = {"-journal", "-shm", "-wal"};

    private WorkDatabaseMigration() {
    }
}
