/*
 * Reacts to MapLibre's status and error callbacks for one offline region. Status updates refresh
 * the byte count on the region's DownloadProgress handle and become START, PROGRESS and SUCCESS
 * events. Errors and the tile-limit callback become ERROR events. Every ending goes through
 * finish, which detaches the observer and removes the handle.
 */
package app.map.bridge;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;

/**
 * Follows one region's download: sends progress, success and error events through the helper
 * (when there is one), and stops the download and drops its handle once it completes, fails or
 * stopFlag is set.
 */
public final class RegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {
    public final AtomicBoolean stopFlag;
    public final OfflineRegion region;
    public final PendingResultHelper helper;
    public final Context context;
    /**
     * Makes START go out only once, on the first status update that isn't stopped.
     */
    private boolean started;

    public RegionDownloadObserver(AtomicBoolean stopFlag, OfflineRegion region, PendingResultHelper helper, Context context) {
        this.stopFlag = stopFlag;
        this.region = region;
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        // A stop request takes effect on the next status update, before any event, so a stopped
        // download sends nothing more.
        if (stopFlag.get()) {
            finish(region);
            return;
        }
        long required = status.getRequiredResourceCount();
        long completed = status.getCompletedResourceCount();
        DownloadProgress handle = OfflineRegionRegistry.handles.get(region.getId());
        if (handle != null) {
            handle.bytesDownloaded = status.getCompletedResourceSize();
        }
        if (helper != null && !started) {
            started = true;
            helper.sendEvent(new OfflineDownloadEvent(DownloadState.START, 0.0, completed, required, status.getCompletedResourceSize(), null, null, null));
        }
        // Percentage of resources done, capped at 100: 50 of 200 gives 25.0, and 0 required gives
        // 0.0 rather than dividing by zero.
        double progress = required > 0 ? Math.min(100.0, 100.0 * completed / required) : 0.0;
        // A complete status sends SUCCESS at 100 in place of a progress event.
        if (status.isComplete()) {
            if (helper != null) {
                helper.sendEvent(new OfflineDownloadEvent(DownloadState.SUCCESS, 100.0, completed, required, status.getCompletedResourceSize(), null, null, null));
            }
            finish(region);
        } else if (helper != null) {
            helper.sendEvent(new OfflineDownloadEvent(DownloadState.PROGRESS, progress, completed, required, status.getCompletedResourceSize(), null, null, null));
        }
    }

    @Override
    public void onError(OfflineRegionError error) {
        if (helper != null) {
            helper.sendEvent(new OfflineDownloadEvent(DownloadState.ERROR, null, null, null, null, "DOWNLOAD_ERROR", error.getReason() + ": " + error.getMessage(), 0x1e));
        }
        finish(region);
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        if (helper != null) {
            helper.sendEvent(new OfflineDownloadEvent(DownloadState.ERROR, null, null, null, null, "TILE_COUNT_LIMIT_EXCEEDED", "Tile count limit exceeded: " + limit, 0x1e));
        }
        finish(region);
    }

    /** Stops the region's download and forgets it. */
    static void finish(OfflineRegion region) {
        // Calling this again for the same region only repeats the same steps, since removing an
        // absent id from the map does nothing.
        region.setObserver(null);
        region.setDownloadState(OfflineRegion.STATE_INACTIVE);
        OfflineRegionRegistry.handles.remove(region.getId());
    }
}
