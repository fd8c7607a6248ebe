package db;

/** SQLite driver: opens a connection to the named database (":memory:" for memory). */
public interface DatabaseOpener {
    Object open(String fileName);
}
