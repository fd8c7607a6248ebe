/*
 * Handles the stored-region listing for a download request, reusing a matching region or creating
 * a new one. A stored region matches when sameDefinition holds and its metadata name equals the
 * requested name; the first match is downloaded again and its JSON is the reply. Without a match,
 * DedupFallbackTask creates the region on the same thread.
 */
package app.map.bridge;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionDefinition;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

/**
 * Main-thread step of a deduplicated download: a stored region with the same definition and name
 * is downloaded (resumed) again; otherwise a new region is created (DedupFallbackTask).
 */
public final class DedupListTask implements Runnable {
    public final OfflineManager.ListOfflineRegionsCallback listCallback;
    public final OfflineRegion[] regions;
    public final OfflineTilePyramidRegionDefinition definition;
    public final MethodChannel.Result result;
    public final Context context;
    public final String regionName;
    public final PendingResultHelper helper;

    public DedupListTask(OfflineManager.ListOfflineRegionsCallback listCallback, OfflineRegion[] regions,
            OfflineTilePyramidRegionDefinition definition, MethodChannel.Result result, Context context,
            String regionName, PendingResultHelper helper) {
        this.listCallback = listCallback;
        this.regions = regions;
        this.definition = definition;
        this.result = result;
        this.context = context;
        this.regionName = regionName;
        this.helper = helper;
    }

    static boolean sameDefinition(OfflineRegionDefinition a, OfflineRegionDefinition b) {
        // Style URL, bounds, zoom range and the ideograph flag are compared, but pixel ratio is
        // not, so a region stored at another display density still matches. A null definition on
        // either side never matches.
        return a != null && b != null && Objects.equals(a.getStyleURL(), b.getStyleURL())
                && Objects.equals(a.getBounds(), b.getBounds()) && a.getMinZoom() == b.getMinZoom()
                && a.getMaxZoom() == b.getMaxZoom() && a.getIncludeIdeographs() == b.getIncludeIdeographs();
    }

    static String nameOf(OfflineRegion region) {
        Object metadata = OfflineRegionRegistry.decodeMetadata(region.getMetadata());
        // Metadata that does not decode to a map gives a null name, the same as a map without
        // "name".
        if (metadata instanceof Map) {
            Object name = ((Map) metadata).get("name");
            // Non-string names are compared through String.valueOf; for example, a numeric 5
            // becomes "5".
            return name == null ? null : String.valueOf(name);
        }
        return null;
    }

    @Override
    public void run() {
        for (OfflineRegion region : regions) {
            // Regions are checked in list order and the first match wins. Objects.equals lets a
            // null requested name match a region with no name.
            if (sameDefinition(region.getDefinition(), definition) && Objects.equals(nameOf(region), regionName)) {
                DedupFallbackTask.startDownload(region, helper, context);
                // The reply is sent even when startDownload returned early because a download for
                // this region is already tracked.
                result.success(new com.google.gson.Gson().toJson(OfflineRegionRegistry.regionToMap(region)));
                return;
            }
        }
        new DedupFallbackTask(result, context, definition, regionName, helper, 0).run();
    }
}
