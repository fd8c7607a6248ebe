package androidx.work;

// Constraints a work request waits for before it runs.
public final class Constraints {
    // "not_required", "connected", "unmetered", "not_roaming", "metered", "temporarily_unmetered".
    public String networkType = "not_required";
    public boolean requiresBatteryNotLow;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresStorageNotLow;

    public Constraints() {
    }

    @Override
    public String toString() {
        return "Constraints{network=" + networkType + ", batteryNotLow=" + requiresBatteryNotLow + ", charging=" + requiresCharging
                + ", idle=" + requiresDeviceIdle + ", storageNotLow=" + requiresStorageNotLow + "}";
    }
}
