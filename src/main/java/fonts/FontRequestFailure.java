package fonts;

import app.map.bridge.PluginBinding;

// Tells callback that its font request failed with reason.
public final class FontRequestFailure implements Runnable {
    public final PluginBinding callback;
    public final int reason;

    public FontRequestFailure(PluginBinding callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
