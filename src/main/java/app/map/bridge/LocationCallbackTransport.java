/*
 * Adapts Android location updates to a MapLibre location engine callback. Each new fix is wrapped
 * in a LocationEngineResult and reported as a success, while provider status and on/off events are
 * ignored.
 */
package app.map.bridge;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineResult;

// Location listener of the plugin's own location engine (kind 0): each location goes to callback.
public final class LocationCallbackTransport implements LocationListener {
    public final int kind;
    public final LocationEngineCallback callback;

    public LocationCallbackTransport(int kind, LocationEngineCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // LocationEngineResult.create wraps this one fix for the engine callback.
        callback.onSuccess(LocationEngineResult.create(location));
    }

    /**
     * Status and provider events send nothing to the callback; only fixes are passed on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
