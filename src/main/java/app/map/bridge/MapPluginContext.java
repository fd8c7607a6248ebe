package app.map.bridge;

import android.content.Context;

/** The plugin's application context. */
public final class MapPluginContext {
    public final Context context;

    /** Plugin-wide value handed out by app.support.TaskRunner kind 3. */
    public Object value;

    public MapPluginContext(Context context) {
        this.context = context;
    }
}
