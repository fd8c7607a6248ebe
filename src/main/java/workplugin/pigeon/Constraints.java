package workplugin.pigeon;

// Pigeon constraints: a = network type name, then battery-not-low, charging, device-idle and
// storage-not-low requirements.
public final class Constraints {
    public String a;
    public Boolean b;
    public Boolean c;
    public Boolean d;
    public Boolean e;

    public Constraints() {
    }
}
