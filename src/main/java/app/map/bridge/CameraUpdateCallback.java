/*
 * Turns the end of a MapLibre camera animation into a single boolean reply on a method channel.
 */
package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.maps.MapLibreMap;

/** Replies once a camera change ends: true when it finished, false when it was cancelled. */
public final class CameraUpdateCallback implements MapLibreMap.CancelableCallback {
    public final MethodChannel.Result result;
    public final int kind;
    private boolean replied;

    public CameraUpdateCallback(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onCancel() {
        reply(false);
    }

    @Override
    public void onFinish() {
        reply(true);
    }

    private void reply(boolean finished) {
        // The flag makes sure only the first of onCancel or onFinish replies, so a second callback
        // never sends a second result.
        if (replied) {
            return;
        }
        replied = true;
        result.success(finished);
    }
}
