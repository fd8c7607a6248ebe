package worksupport;

import androidx.work.impl.WorkDatabase;

// A work query keyed by a string; kind 22 = work infos of the unique name.
public final class WorkStatusQuery {
    public final String key;
    public final int kind;

    public WorkStatusQuery(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    public Object loadWorkInfos(WorkDatabase database) {
        return androidx.work.impl.model.WorkSpec.WORK_INFO_MAPPER.apply(database.workSpecDao().specsForName(key));
    }
}
