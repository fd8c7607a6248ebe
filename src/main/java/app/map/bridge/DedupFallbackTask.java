/*
 * Creates an offline region from a tile-pyramid definition, stores the region name as JSON
 * metadata, and leaves the reply to RegionCreateCallback. startDownload, also called by
 * DedupListTask, registers a progress record and an observer for a region and then sets it active.
 */
package app.map.bridge;

import android.content.Context;

import com.google.gson.Gson;

import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

/** Creates a new offline region (metadata {"name": regionName}), starts its download and replies with its JSON. */
public final class DedupFallbackTask implements Runnable {
    public final MethodChannel.Result result;
    public final Context context;
    public final OfflineTilePyramidRegionDefinition definition;
    public final String regionName;
    public final PendingResultHelper helper;
    public final int kind;

    public DedupFallbackTask(MethodChannel.Result result, Context context, OfflineTilePyramidRegionDefinition definition,
            String regionName, PendingResultHelper helper, int kind) {
        this.result = result;
        this.context = context;
        this.definition = definition;
        this.regionName = regionName;
        this.helper = helper;
        this.kind = kind;
    }

    /** Registers the handle and observer (unless one runs already) and activates the download. */
    static void startDownload(OfflineRegion region, PendingResultHelper helper, Context context) {
        Long id = region.getId();
        // Handles are keyed by region id. An id that is already present means its download is
        // already tracked, so the region is not observed or activated a second time.
        if (OfflineRegionRegistry.handles.containsKey(id)) {
            return;
        }
        // The same AtomicBoolean goes to both the DownloadProgress record and the observer, so
        // pausing through the record's flag is seen by the observer.
        AtomicBoolean stopFlag = new AtomicBoolean(false);
        OfflineRegionRegistry.handles.put(id, new DownloadProgress(region, helper, stopFlag));
        region.setObserver(new RegionDownloadObserver(stopFlag, region, helper, context));
        region.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    @Override
    public void run() {
        HashMap<String, Object> metadata = new HashMap<>();
        // A null name gives metadata "{}". nameOf reads that back as null, so a later request with
        // a null name matches this region.
        if (regionName != null) {
            metadata.put("name", regionName);
        }
        byte[] bytes = new Gson().toJson(metadata).getBytes(StandardCharsets.UTF_8);
        OfflineManager.getInstance(context).createOfflineRegion(definition, bytes, new RegionCreateCallback(result, context, helper));
    }
}
