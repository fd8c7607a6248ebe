package sqlite;

/** Opens a connection to the named database. */
public interface DatabaseDriver {
    s0.a_2 openOutputStream(String fileName);
}
