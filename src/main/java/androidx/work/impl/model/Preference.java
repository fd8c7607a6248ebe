/*
 * One key/value row; the value may be null, and null is stored as SQL NULL.
 */
package androidx.work.impl.model;

// WorkManager Preference row.
public final class Preference {
    public final String key;
    public final Long value;

    public Preference(String key, Long value) {
        this.key = key;
        this.value = value;
    }
}
