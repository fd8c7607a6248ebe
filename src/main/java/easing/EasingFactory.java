package easing;

import app.map.bridge.DownloadState;
import app.map.bridge.Easing;
import app.map.bridge.LocationPriority;
import app.map.bridge.LocationTrackingMode;

/**
 * Companion of the pigeon enums (kind picks the enum): looks a constant up
 * by its raw code.
 */
public final class EasingFactory {
    public final int kind;

    public EasingFactory(int kind) {
        this.kind = kind;
    }

    /** The constant whose code is raw, or null. */
    public Object ofRaw(int raw) {
        switch (kind) {
            case 19:
                for (Easing e : Easing.values()) if (e.value == raw) return e;
                return null;
            case 20:
                for (LocationPriority p : LocationPriority.values()) if (p.value == raw) return p;
                return null;
            case 23:
                for (LocationTrackingMode m : LocationTrackingMode.values()) if (m.code == raw) return m;
                return null;
            default:
                for (DownloadState s : DownloadState.values()) if (s.code == raw) return s;
                return null;
        }
    }
}
