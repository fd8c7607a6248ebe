// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.location.engine;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One or more location fixes. */
public final class LocationEngineResult {
    private final List<Location> locations;

    private LocationEngineResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public static LocationEngineResult create(Location location) {
        List<Location> l = new ArrayList<>();
        if (location != null) l.add(location);
        return new LocationEngineResult(l);
    }

    public static LocationEngineResult create(List<Location> locations) {
        return new LocationEngineResult(locations == null ? new ArrayList<>() : new ArrayList<>(locations));
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(0);
    }

    public List<Location> getLocations() { return locations; }
}
