package app.map.bridge;

import org.maplibre.android.offline.OfflineManager;

/**
 * Success replies with null. An error replies with code "AMBIENT_CACHE_ERROR" and the given
 * message.
 */
public final class AmbientCacheCallback2 implements OfflineManager.FileSourceCallback {

    public final io.flutter.plugin.common.MethodChannel.Result reply;

    public AmbientCacheCallback2(io.flutter.plugin.common.MethodChannel.Result result) {
        this.reply = result;
    }

    @Override
    public final void onSuccess() {
        this.reply.success(null);
    }

    @Override
    public final void onError(String message) {
        this.reply.error("AMBIENT_CACHE_ERROR", message, null);
    }

}
