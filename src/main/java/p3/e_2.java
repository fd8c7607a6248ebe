package p3;

import java.util.HashMap;
import java.util.Map;

// The workmanager plugin's request extractor: default policies and constraints, and the input
// data and constraints of a request.
public final class e_2 {
    public static final l1.n_2 a = l1.n_2.KEEP;
    public static final l1.m_2 b = l1.m_2.KEEP;
    public static final l1.e_2 c = new l1.e_2();

    private e_2() {
    }

    // Keeps the entries WorkManager input data can hold: non-null keys with null, boolean,
    // number, string or array values.
    public static Map a(Map input) {
        Map out = new HashMap();
        for (Object o : input.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key == null) {
                continue;
            }
            if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                    || value.getClass().isArray()) {
                out.put(key.toString(), value);
            }
        }
        return out;
    }

    // Constraints from the pigeon constraints.
    public static l1.e_2 b(q3.c_2 config) {
        l1.e_2 constraints = new l1.e_2();
        if (config.a != null) {
            constraints.networkType = config.a;
        }
        constraints.requiresBatteryNotLow = Boolean.TRUE.equals(config.b);
        constraints.requiresCharging = Boolean.TRUE.equals(config.c);
        constraints.requiresDeviceIdle = Boolean.TRUE.equals(config.d);
        constraints.requiresStorageNotLow = Boolean.TRUE.equals(config.e);
        return constraints;
    }
}
