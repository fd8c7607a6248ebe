package snapshot;

// One of the seven layouts tried for a snapshot overlay (type 0..6).
public final class LogoPosition {
    public final int type;

    public LogoPosition(int type) {
        this.type = type;
    }
}
