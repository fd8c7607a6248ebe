package app.map.bridge;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

import channel.ChannelResult;

/**
 * Reports the outcome of merging offline regions. A null result makes both callbacks do nothing.
 */
public final class MergeRegionsCallback implements OfflineManager.MergeOfflineRegionsCallback {
    public final ChannelResult callback;

    public MergeRegionsCallback(ChannelResult callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String message) {
        ChannelResult channelResult = this.callback;
        if (channelResult != null) {
            channelResult.error("OFFLINE_DATABASE_ERROR", message, null);
        }
    }

    @Override
    public final void onMerge(OfflineRegion[] regions) {
        ChannelResult channelResult = this.callback;
        if (channelResult != null) {
            // Success is posted through MainThreadPoster, while errors are sent directly from the
            // callback's own thread.
            MainThreadPoster.post(channelResult, new ResultTask(channelResult, regions, 0));
        }
    }
}
