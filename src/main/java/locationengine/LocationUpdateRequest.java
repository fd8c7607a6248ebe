package locationengine;

import org.maplibre.android.location.engine.LocationEngineRequest;

// A location request with public fields: a interval (ms), b priority (0 high accuracy .. 3 no
// power), c displacement (m).
public final class LocationUpdateRequest {
    public final long a;
    public final int b;
    public final float c;

    public LocationUpdateRequest(long interval, int priority, float displacement) {
        this.a = interval;
        this.b = priority;
        this.c = displacement;
    }

    public static LocationUpdateRequest from(LocationEngineRequest request) {
        return new LocationUpdateRequest(request.getInterval(), request.getPriority(), request.getDisplacement());
    }
}
