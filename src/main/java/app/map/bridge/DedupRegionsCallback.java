/*
 * Receives the outcome of listing the offline regions and posts one follow-up task through
 * OfflineRegionRegistry, keyed by the same MethodChannel result. The result, definition, context,
 * region name and helper it was built with are passed on to that task unchanged.
 */
package app.map.bridge;

import android.content.Context;
import android.util.Log;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

import io.flutter.plugin.common.MethodChannel;

// Lists the existing offline regions and hands them to the dedup step.
// If listing fails, the fallback task runs instead.

public final class DedupRegionsCallback implements OfflineManager.ListOfflineRegionsCallback {
    /**
     * All five fields are fixed at construction and are handed as they are to whichever task the
     * listing outcome posts.
     */
    public final MethodChannel.Result result;
    public final OfflineTilePyramidRegionDefinition definition;
    public final Context context;
    public final String regionName;
    public final PendingResultHelper dedupHelper;

    public DedupRegionsCallback(
        Context context,
        MethodChannel.Result result,
        PendingResultHelper dedupHelper,
        String regionName,
        OfflineTilePyramidRegionDefinition definition
    ) {
        this.result = result;
        this.definition = definition;
        this.context = context;
        this.regionName = regionName;
        this.dedupHelper = dedupHelper;
    }

    @Override
    public final void onError(String error) {
        Log.e("OfflineManagerUtils", "Failed to list regions for dedup: " + error);
        // The listing error is only logged; the fallback task gets no region array and a trailing
        // 0 as its last argument.
        OfflineRegionRegistry.post(result, new DedupFallbackTask(
            result,
            context,
            definition,
            regionName,
            dedupHelper,
            0
        ));
    }

    @Override
    public final void onList(OfflineRegion[] regionArray) {
        // The task also receives this callback itself, alongside the array exactly as the offline
        // manager delivered it.
        OfflineRegionRegistry.post(this.result, new DedupListTask(
            this,
            regionArray,
            this.definition,
            this.result,
            this.context,
            this.regionName,
            this.dedupHelper
        ));
    }
}
