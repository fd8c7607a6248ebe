package app.map.bridge;

import org.maplibre.android.offline.OfflineManager;

/**
 * Success replies with null. An error replies with code "AMBIENT_CACHE_ERROR" and the given
 * message.
 */
public final class AmbientCacheCallback2 implements OfflineManager.FileSourceCallback {

    public final d4.q reply;

    public AmbientCacheCallback2(d4.q result) {
        this.reply = result;
    }

    @Override
    public final void onSuccess() {
        this.reply.c(null);
    }

    @Override
    public final void onError(String str) {
        this.reply.b("AMBIENT_CACHE_ERROR", str, null);
    }

}
