/*
 * Adapts LocationManager listener events to a location engine callback. Each new fix is wrapped in
 * a LocationEngineResult and passed to onSuccess, and a disabled provider is reported to onFailure
 * as an exception. Status changes and re-enabled providers are ignored.
 */
package locationengine;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineResult;

// Hands each location from a LocationManager to a location engine callback.
public final class AndroidLocationEngineCallbackTransport implements LocationListener {
    public final LocationEngineCallback callback;

    public AndroidLocationEngineCallbackTransport(LocationEngineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onSuccess(LocationEngineResult.create(location));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Re-enabling the provider sends nothing, so the callback learns of recovery only from the
        // next fix.
        callback.onFailure(new Exception("Current provider disabled"));
    }
}
