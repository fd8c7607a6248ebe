/*
 * Relays the outcome of merging offline regions to a Flutter result: an error is sent as
 * OFFLINE_DATABASE_ERROR, and merged regions go to OfflineRegionRegistry.post wrapped in a
 * ResultTask. With a null result both callbacks do nothing.
 */
package app.map.bridge;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

import io.flutter.plugin.common.MethodChannel;

public final class MergeRegionsCallback implements OfflineManager.MergeOfflineRegionsCallback {
    public final MethodChannel.Result callback;

    public MergeRegionsCallback(MethodChannel.Result callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String message) {
        MethodChannel.Result channelResult = this.callback;
        if (channelResult != null) {
            channelResult.error("OFFLINE_DATABASE_ERROR", message, null);
        }
    }

    @Override
    public final void onMerge(OfflineRegion[] regions) {
        MethodChannel.Result channelResult = this.callback;
        if (channelResult != null) {
            OfflineRegionRegistry.post(channelResult, new ResultTask(channelResult, regions, 0));
        }
    }
}
