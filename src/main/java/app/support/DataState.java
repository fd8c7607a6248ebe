package app.support;

/** A DataStore state holding data, with the data's hash at the time it was stored. */
public final class DataState extends StoreState {
    public final Object value;
    public final int hashCode;

    public DataState(Object value, int hashCode, int version) {
        super(version);
        this.value = value;
        this.hashCode = hashCode;
    }

    /** Fails when the data was changed after it was stored. */
    public void checkHashCode() {
        int current = value != null ? value.hashCode() : 0;
        if (current != hashCode) {
            throw new IllegalStateException(
                    "Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }
}
