package sqlitehelper;

/** An open helper: gives the (writable) database. */
public interface OpenHelper {
    u0.c_2 getDatabase();

    void close();
}
