// Stand-in for androidx.room.EntityInsertAdapter (Room runtime, Google Maven only): binds one
// entity to an INSERT statement on a connection (the tree's s0.a_2 / s0.c_2 SQLite driver types).
package androidx.room;

public abstract class EntityInsertAdapter<T> {
    /** The INSERT statement with one parameter per column. */
    protected abstract String createQuery();

    /** Binds the entity's columns to the statement. */
    protected abstract void bind(s0.c_2 statement, T entity);

    /** Inserts the entity (nothing for null). */
    public final void insert(s0.a_2 connection, T entity) throws java.io.IOException {
        if (entity == null) {
            return;
        }
        s0.c_2 statement = connection.F(createQuery());
        try {
            bind(statement, entity);
            statement.y();
        } finally {
            statement.close();
        }
    }
}
