package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Input data of a work request: a key/value map (values) read by key with getString(key).
public final class Data {
    public final Map values;
    // The empty Data.
    public static final Data EMPTY = new Data(null);

    public Data(Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values != null ? values : Collections.emptyMap()));
    }

    // The value under key as a String, or null when absent or not a String.
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return "Data " + values;
    }
}
