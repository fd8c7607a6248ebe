/*
 * Replies to a Flutter method call with the given offline regions. Each region is turned into a
 * map by OfflineRegionRegistry.regionToMap, and Gson serializes the list into one JSON string.
 */
package app.map.bridge;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.maplibre.android.offline.OfflineRegion;

/** Main-thread reply with the regions a merge added, as a JSON list of region maps. */
public final class ResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final OfflineRegion[] regions;
    public final int kind;

    public ResultTask(MethodChannel.Result result, OfflineRegion[] regions, int kind) {
        this.result = result;
        this.regions = regions;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Entries follow the array order, and an empty array replies with the JSON text [].
        List<Map> list = new ArrayList<>();
        for (OfflineRegion region : regions) {
            list.add(OfflineRegionRegistry.regionToMap(region));
        }
        result.success(new Gson().toJson(list));
    }
}
