package app.support;

/** A DataStore state, ordered by version. */
public abstract class StoreState {
    public final int version;

    public StoreState(int version) {
        this.version = version;
    }
}
