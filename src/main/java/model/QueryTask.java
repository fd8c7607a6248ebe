package model;

import java.util.concurrent.Callable;

// A query run by a tracking LiveData; kind 1 = the specs stored under name.
public final class QueryTask implements Callable<Object> {
    public final String name;
    public final WorkDao dao;
    public final int kind;

    public QueryTask(String name, WorkDao dao, int kind) {
        this.name = name;
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 1:
            default:
                return dao.specsForName(name);
        }
    }
}
