package offline;

import java.io.File;

import org.maplibre.android.offline.OfflineManager;

import app.map.bridge.MergeRegionsCallback;

/** Merges the offline regions of a database file into the manager's; run on its own thread (PluginCallHandler kind 0). */
public final class OfflineDownloadTask implements Runnable {
    public final File file;
    public final OfflineManager manager;
    public final MergeRegionsCallback callback;

    public OfflineDownloadTask(File file, OfflineManager manager, MergeRegionsCallback callback) {
        this.file = file;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.mergeOfflineRegions(file.getPath(), callback);
    }
}
