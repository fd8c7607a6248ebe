package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

/** Replies with the new region's map once it is created. */
public final class RegionCreateCallback implements OfflineManager.CreateOfflineRegionCallback {
    public final MethodChannel.Result result;

    public RegionCreateCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onCreate(OfflineRegion region) {
        result.success(new com.google.gson.Gson().toJson(OfflineRegionRegistry.regionToMap(region)));
    }

    @Override
    public void onError(String error) {
        result.error("OFFLINE_DATABASE_ERROR", error, null);
    }
}
