// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.location.engine;

import android.os.Looper;

/** A source of location fixes. */
public interface LocationEngine {
    void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback,
            Looper looper) throws SecurityException;

    void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback);
}
