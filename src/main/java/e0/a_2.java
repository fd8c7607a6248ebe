package e0;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

// A database read run off the main thread; kind 4 = query on database.
public final class a_2 implements Callable<Object> {
    public final int kind;
    public final f5.i query;
    public final WorkDatabase database;

    public a_2(int kind, f5.i query, WorkDatabase database) {
        this.kind = kind;
        this.query = query;
        this.database = database;
    }

    @Override
    public Object call() {
        return query.a(database);
    }
}
