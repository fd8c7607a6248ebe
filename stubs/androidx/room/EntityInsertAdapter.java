// Stand-in for androidx.room.EntityInsertAdapter (Room runtime, Google Maven only): binds one
// entity to an INSERT statement on a connection (androidx.sqlite's SQLiteConnection /
// SQLiteStatement driver types).
package androidx.room;

public abstract class EntityInsertAdapter<T> {
    /** The INSERT statement with one parameter per column. */
    protected abstract String createQuery();

    /** Binds the entity's columns to the statement. */
    protected abstract void bind(androidx.sqlite.SQLiteStatement statement, T entity);

    /** Inserts the entity (nothing for null). */
    public final void insert(androidx.sqlite.SQLiteConnection connection, T entity) throws java.io.IOException {
        if (entity == null) {
            return;
        }
        androidx.sqlite.SQLiteStatement statement = connection.prepare(createQuery());
        try {
            bind(statement, entity);
            statement.step();
        } finally {
            statement.close();
        }
    }
}
