package q3;

// Pigeon constraints: a = network type name, then battery-not-low, charging, device-idle and
// storage-not-low requirements.
public final class c_2 {
    public String a;
    public Boolean b;
    public Boolean c;
    public Boolean d;
    public Boolean e;

    public c_2() {
    }
}
