package locationengine;

import org.maplibre.android.location.engine.LocationEngineRequest;

// A location request with public fields: interval (ms), priority (0 high accuracy .. 3 no
// power), displacement (m).
public final class LocationUpdateRequest {
    public final long interval;
    public final int priority;
    public final float displacement;

    public LocationUpdateRequest(long interval, int priority, float displacement) {
        this.interval = interval;
        this.priority = priority;
        this.displacement = displacement;
    }

    public static LocationUpdateRequest from(LocationEngineRequest request) {
        return new LocationUpdateRequest(request.getInterval(), request.getPriority(), request.getDisplacement());
    }
}
