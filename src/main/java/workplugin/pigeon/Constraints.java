package workplugin.pigeon;

// Pigeon constraints: the network type name, then battery-not-low, charging, device-idle and
// storage-not-low requirements.
public final class Constraints {
    public String networkType;
    public Boolean requiresBatteryNotLow;
    public Boolean requiresCharging;
    public Boolean requiresDeviceIdle;
    public Boolean requiresStorageNotLow;

    public Constraints() {
    }
}
