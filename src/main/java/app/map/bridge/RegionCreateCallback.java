/*
 * Handles the outcome of creating an offline region. On success it starts the download and replies
 * to Dart with the region's map as JSON; on failure it logs through the helper, if any, and
 * replies with an error.
 */
package app.map.bridge;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

/** Starts the new region's download (events through the helper, when there is one) and replies with its map. */
public final class RegionCreateCallback implements OfflineManager.CreateOfflineRegionCallback {
    public final MethodChannel.Result result;
    public final Context context;
    public final PendingResultHelper helper;

    public RegionCreateCallback(MethodChannel.Result result, Context context, PendingResultHelper helper) {
        this.result = result;
        this.context = context;
        this.helper = helper;
    }

    @Override
    public void onCreate(OfflineRegion region) {
        // The download starts before the reply, and regionToMap also records the region in the
        // shared registry.
        DedupFallbackTask.startDownload(region, helper, context);
        result.success(new com.google.gson.Gson().toJson(OfflineRegionRegistry.regionToMap(region)));
    }

    @Override
    public void onError(String error) {
        if (helper != null) {
            helper.logError("OFFLINE_DATABASE_ERROR", error);
        }
        result.error("OFFLINE_DATABASE_ERROR", error, null);
    }
}
