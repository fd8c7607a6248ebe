/*
 * Relays an offline file-source operation to a Flutter result: onError sends the message as an
 * AMBIENT_CACHE_ERROR error and onSuccess sends null.
 */
package app.map.bridge;

import org.maplibre.android.offline.OfflineManager;

import io.flutter.plugin.common.MethodChannel;

public final class AmbientCacheCallback implements OfflineManager.FileSourceCallback {
    public final MethodChannel.Result callback;

    public AmbientCacheCallback(MethodChannel.Result callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String message) {
        this.callback.error("AMBIENT_CACHE_ERROR", message, null);
    }

    @Override
    public final void onSuccess() {
        this.callback.success(null);
    }
}
