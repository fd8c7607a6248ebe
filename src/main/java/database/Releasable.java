package database;

// Something that hands over to the next queued task when released.
public interface Releasable {
    void release();
}
