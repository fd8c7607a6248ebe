package model;

// A preference row: key and long value.
public final class TimestampEntry {
    public final String key;
    public final Long value;

    public TimestampEntry(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
