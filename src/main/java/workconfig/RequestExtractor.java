package workconfig;

import java.util.HashMap;
import java.util.Map;

// The workmanager plugin's request extractor: default policies and constraints, and the input
// data and constraints of a request.
public final class RequestExtractor {
    public static final androidx.work.ExistingWorkPolicy DEFAULT_EXISTING_WORK_POLICY = androidx.work.ExistingWorkPolicy.KEEP;
    public static final androidx.work.ExistingPeriodicWorkPolicy DEFAULT_EXISTING_PERIODIC_WORK_POLICY = androidx.work.ExistingPeriodicWorkPolicy.KEEP;
    public static final androidx.work.Constraints DEFAULT_CONSTRAINTS = new androidx.work.Constraints();

    private RequestExtractor() {
    }

    // Keeps the entries WorkManager input data can hold: non-null keys with null, boolean,
    // number, string or array values.
    public static Map filterInputData(Map input) {
        Map out = new HashMap();
        for (Object item : input.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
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
    public static androidx.work.Constraints buildConstraints(workplugin.pigeon.Constraints config) {
        androidx.work.Constraints constraints = new androidx.work.Constraints();
        if (config.networkType != null) {
            constraints.networkType = config.networkType;
        }
        constraints.requiresBatteryNotLow = Boolean.TRUE.equals(config.requiresBatteryNotLow);
        constraints.requiresCharging = Boolean.TRUE.equals(config.requiresCharging);
        constraints.requiresDeviceIdle = Boolean.TRUE.equals(config.requiresDeviceIdle);
        constraints.requiresStorageNotLow = Boolean.TRUE.equals(config.requiresStorageNotLow);
        return constraints;
    }
}
