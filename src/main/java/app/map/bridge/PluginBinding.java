package app.map.bridge;

import android.graphics.Typeface;

/**
 * A plugin binding as common.KindedPair uses it: plugin is the plugin it
 * binds (kind 1, the workmanager plugin), and it is the target of font request results (generic
 * kind), keeping the last typeface or failure reason.
 */
public class PluginBinding {
    public Object plugin;
    public Typeface typeface;
    public int failureReason;

    public PluginBinding() {
    }

    public PluginBinding(Object plugin) {
        this.plugin = plugin;
    }

    public void onTypefaceRetrieved(Typeface typeface) {
        this.typeface = typeface;
        this.failureReason = 0;
    }

    public void onTypefaceRequestFailed(int reason) {
        this.typeface = null;
        this.failureReason = reason;
    }
}
