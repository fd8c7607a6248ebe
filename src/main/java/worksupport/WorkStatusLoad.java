package worksupport;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

// A database read run off the main thread; kind 4 = query on database.
public final class WorkStatusLoad implements Callable<Object> {
    public final int kind;
    public final worksupport.WorkStatusQuery query;
    public final WorkDatabase database;

    public WorkStatusLoad(int kind, worksupport.WorkStatusQuery query, WorkDatabase database) {
        this.kind = kind;
        this.query = query;
        this.database = database;
    }

    @Override
    public Object call() {
        return query.loadWorkInfos(database);
    }
}
