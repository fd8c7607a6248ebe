package app.map.bridge;

import android.location.Location;

/** The last manual location not yet delivered to the location component. */
public final class LocationCache {
    public Location lastLocation;
}
