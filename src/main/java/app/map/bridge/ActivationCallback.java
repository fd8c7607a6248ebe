/*
 * Adapts a MapLibre file-source callback to a single Flutter method-channel reply, passing the
 * error string on as the error message.
 */
package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.offline.OfflineManager;

/** Replies null when a file-source operation succeeds, OFFLINE_DATABASE_ERROR when it fails. */
public final class ActivationCallback implements OfflineManager.FileSourceCallback {
    public final MethodChannel.Result result;

    public ActivationCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onSuccess() {
        result.success(null);
    }

    @Override
    public void onError(String error) {
        result.error("OFFLINE_DATABASE_ERROR", error, null);
    }
}
