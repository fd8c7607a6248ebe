package location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's location channel state: the target of the location MethodChannel (PlatformCallHandler
 * kind 10) and of the location EventChannel (StreamDispatcher mode 0). MainActivity answers the
 * waiting "ask" (request 4712) through callback and saves "refused_for_good" in preferences.
 */
public final class LocationSession {
    public final Activity activity;
    public final Context context;
    public final LocationManager manager;
    public final Handler handler;
    public final SharedPreferences preferences;
    // The "ask" waiting for the 4712 permission result, or null.
    public MethodChannel.Result callback;
    // The stream's LocationListener while Dart listens, or null.
    public Object listener;

    public LocationSession(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
        this.preferences = this.context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    // Fine or coarse location granted.
    public boolean hasPermission() {
        return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * "granted" when held; otherwise "refused_for_good" once the last request was refused with no
     * rationale left to show (saved by MainActivity), else "denied".
     */
    public String permissionStatus() {
        if (hasPermission()) {
            return "granted";
        }
        return preferences.getBoolean("refused_for_good", false) ? "refused_for_good" : "denied";
    }

    // A provider that exists and is switched on; an unknown provider counts as off.
    public boolean isProviderEnabled(String provider) {
        if (manager == null) {
            return false;
        }
        try {
            return manager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    // A fix as Dart sees it; optional values are present only when the fix has them.
    public static Map<String, Object> toMap(Location location) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("lat", location.getLatitude());
        map.put("lon", location.getLongitude());
        map.put("time", location.getTime());
        map.put("provider", location.getProvider());
        if (location.hasAccuracy()) {
            map.put("accuracy", (double) location.getAccuracy());
        }
        if (location.hasAltitude()) {
            map.put("altitude", location.getAltitude());
        }
        if (location.hasSpeed()) {
            map.put("speed", (double) location.getSpeed());
        }
        if (location.hasBearing()) {
            map.put("bearing", (double) location.getBearing());
        }
        return map;
    }
}
