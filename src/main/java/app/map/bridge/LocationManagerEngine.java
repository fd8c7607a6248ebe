package app.map.bridge;

import android.location.LocationManager;

// A location engine over locationManager: kind 0 for the plugin's own engine (passive, fused or
// gps), other values for the criteria-based one; currentProvider is the provider in use.
public final class LocationManagerEngine {
    public final int kind;
    public final LocationManager locationManager;
    public String currentProvider;

    public LocationManagerEngine(int kind, LocationManager locationManager) {
        this.kind = kind;
        this.locationManager = locationManager;
        this.currentProvider = "passive";
    }
}
