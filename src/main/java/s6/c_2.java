package s6;

import org.maplibre.android.location.engine.LocationEngineRequest;

// A location request with public fields: a interval (ms), b priority (0 high accuracy .. 3 no
// power), c displacement (m).
public final class c_2 {
    public final long a;
    public final int b;
    public final float c;

    public c_2(long interval, int priority, float displacement) {
        this.a = interval;
        this.b = priority;
        this.c = displacement;
    }

    public static c_2 from(LocationEngineRequest request) {
        return new c_2(request.getInterval(), request.getPriority(), request.getDisplacement());
    }
}
