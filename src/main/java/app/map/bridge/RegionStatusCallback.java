/*
 * Answers a pending Flutter method call once MapLibre reports an offline region's status. On error
 * the region id leaves OfflineRegionRegistry.pending and the call fails with
 * OFFLINE_DATABASE_ERROR. On a status, the region, status, result and context go to a kind-0
 * TaskRunner posted through OfflineRegionRegistry, which decides whether to start the download.
 */
package app.map.bridge;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;

public final class RegionStatusCallback implements OfflineRegion.OfflineRegionStatusCallback {
    public final Context context;
    public final OfflineRegion region;
    public final MethodChannel.Result result;

    public RegionStatusCallback(MethodChannel.Result result, OfflineRegion region, Context context) {
        super();
        this.result = result;
        this.region = region;
        this.context = context;
    }

    @Override
    public final void onError(String message) {
        OfflineRegionRegistry.pending.remove(this.region.getId());
        this.result.error("OFFLINE_DATABASE_ERROR", message, null);
    }

    @Override
    public final void onStatus(OfflineRegionStatus status) {
        OfflineRegionRegistry.post(this.result, new TaskRunner(this.region, status, this.result, this.context, 0));
    }
}
