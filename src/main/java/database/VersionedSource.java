package database;

import androidx.lifecycle.LiveData;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData over a database query: while active it runs the query on the database's query
 * executor and posts the result, again after every change to the database.
 */
public final class VersionedSource extends LiveData {
    public final WorkDatabase database;
    public final executor.WorkLauncher container;
    public final String[] tableNames;
    public final model.QueryTask query;
    private final AtomicBoolean invalid = new AtomicBoolean(true);
    private final AtomicBoolean computing = new AtomicBoolean(false);
    private final Runnable observer = () -> {
        invalid.set(true);
        refresh();
    };

    public VersionedSource(WorkDatabase_Impl database, executor.WorkLauncher container, String[] tableNames, model.QueryTask query) {
        this.database = database;
        this.container = container;
        this.tableNames = tableNames;
        this.query = query;
    }

    private void refresh() {
        if (!hasActiveObservers()) {
            return;
        }
        database.queryExecutor.execute(() -> {
            while (invalid.get() && computing.compareAndSet(false, true)) {
                try {
                    if (!invalid.compareAndSet(true, false)) {
                        break;
                    }
                    postValue(query.call());
                } finally {
                    computing.set(false);
                }
            }
        });
    }

    // onActive: starts watching the database and runs the query.
    @Override
    public void onActive() {
        database.addObserver(observer);
        refresh();
    }

    // onInactive: stops watching.
    @Override
    public void onInactive() {
        database.removeObserver(observer);
    }
}
