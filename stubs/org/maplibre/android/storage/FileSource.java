// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.storage;

import android.content.Context;

import java.io.File;

/** The resource loader: activation count, cache path, API key. */
public class FileSource {
    private static FileSource instance;
    private final File resourcesCachePath;
    private int activeCount;
    private String apiKey;

    private FileSource(Context context) {
        this.resourcesCachePath = context.getFilesDir();
    }

    public static synchronized FileSource getInstance(Context context) {
        if (instance == null) {
            instance = new FileSource(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static String getResourcesCachePath(Context context) {
        return getInstance(context).resourcesCachePath.getAbsolutePath();
    }

    public void activate() { activeCount++; }

    public void deactivate() { if (activeCount > 0) activeCount--; }

    public boolean isActivated() { return activeCount > 0; }

    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    public String getApiKey() { return apiKey; }
}
