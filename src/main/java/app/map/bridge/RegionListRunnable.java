/*
 * Turns an array of offline regions into one JSON reply on a Flutter method-channel result when
 * run. Each region becomes a map through OfflineRegionRegistry.regionToMap, and Gson serializes
 * the whole list into a single string.
 */
package app.map.bridge;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.maplibre.android.offline.OfflineRegion;

/** Main-thread reply to a region listing (request id and channel name kept for the caller). */
public final class RegionListRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final OfflineRegion[] regions;
    public final long requestId;
    public final String channelName;

    public RegionListRunnable(MethodChannel.Result result, OfflineRegion[] regions, long requestId, String channelName) {
        this.result = result;
        this.regions = regions;
        this.requestId = requestId;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        // The list keeps the array's order, and an empty array still gets a reply: the JSON text
        // [].
        List<Map> list = new ArrayList<>();
        for (OfflineRegion region : regions) {
            list.add(OfflineRegionRegistry.regionToMap(region));
        }
        result.success(new Gson().toJson(list));
    }
}
