/*
 * Adapts MapLibre's offline-region listing to a channel result. A database error is reported at
 * once as OFFLINE_DATABASE_ERROR, while a successful list is wrapped with the request id and
 * channel name in a RegionListRunnable and handed to MainThreadPoster with the result.
 */
package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

public final class OfflineRegionListCallback implements OfflineManager.ListOfflineRegionsCallback {
    public final MethodChannel.Result result;
    public final long requestId;
    public final String channelName;

    public OfflineRegionListCallback(long requestId, MethodChannel.Result result, String channelName) {
        this.result = result;
        this.requestId = requestId;
        this.channelName = channelName;
    }

    @Override
    public void onError(String error) {
        result.error("OFFLINE_DATABASE_ERROR", error, null);
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        MethodChannel.Result result = this.result;
        OfflineRegionRegistry.post(result, new RegionListRunnable(result, offlineRegions, this.requestId, this.channelName));
    }
}
