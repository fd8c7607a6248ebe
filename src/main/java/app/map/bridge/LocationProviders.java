/*
 * Checks whether the device's location manager has the fused provider. On Android 12 and later it
 * asks hasProvider directly; before that it searches the full provider list.
 */
package app.map.bridge;

import android.location.LocationManager;
import android.os.Build;

// Location helpers.
public final class LocationProviders {
    private LocationProviders() {
    }

    // Whether the LocationManager offers the "fused" provider.
    public static boolean hasFusedProvider(LocationManager locationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return locationManager.hasProvider("fused");
        }
        return locationManager.getAllProviders().contains("fused");
    }
}
