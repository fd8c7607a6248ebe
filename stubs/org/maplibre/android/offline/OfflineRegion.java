// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

import org.maplibre.android.storage.FileSource;

/** One stored offline region: id, definition, metadata, download state; the stand-in fetches nothing, so an active download completes at once. */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final long id;
    private final OfflineRegionDefinition definition;
    public byte[] metadata;
    public final FileSource fileSource;
    public boolean isDeleted;
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private boolean deliverInactiveMessages;
    private long completedTiles;
    private final Handler handler = new Handler(Looper.getMainLooper());

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
        this.fileSource = manager.fileSource;
    }

    public long getId() { return id; }

    public OfflineRegionDefinition getDefinition() { return definition; }

    public byte[] getMetadata() { return metadata; }

    public boolean isDeliveringInactiveMessages() { return deliverInactiveMessages; }

    public void setDeliverInactiveMessages(boolean deliver) { this.deliverInactiveMessages = deliver; }

    public void setObserver(OfflineRegionObserver observer) { this.observer = observer; }

    long requiredTiles() {
        return definition instanceof OfflineTilePyramidRegionDefinition
                ? ((OfflineTilePyramidRegionDefinition) definition).tileCount() : 1;
    }

    OfflineRegionStatus status() {
        long required = requiredTiles();
        return new OfflineRegionStatus(state, completedTiles, 0, completedTiles, required, 0, required, true);
    }

    public void setDownloadState(int state) {
        if (state == STATE_ACTIVE) {
            fileSource.activate();
        } else {
            fileSource.deactivate();
        }
        this.state = state;
        if (state == STATE_ACTIVE) {
            // Nothing to fetch: every tile counts as done, reported through the observer.
            completedTiles = requiredTiles();
            manager.saveRegions();
            OfflineRegionStatus status = status();
            handler.post(() -> {
                if (observer != null && (this.state == STATE_ACTIVE || deliverInactiveMessages)) {
                    observer.onStatusChanged(status);
                }
            });
        }
    }

    long completedTiles() { return completedTiles; }

    void setCompletedTiles(long tiles) { this.completedTiles = tiles; }

    public void getStatus(OfflineRegionStatusCallback callback) {
        fileSource.activate();
        OfflineRegionStatus status = status();
        handler.post(() -> {
            fileSource.deactivate();
            callback.onStatus(status);
        });
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        if (isDeleted) return;
        isDeleted = true;
        fileSource.activate();
        manager.removeRegion(this);
        handler.post(() -> {
            fileSource.deactivate();
            callback.onDelete();
        });
    }

    // The SDK releases the native region here; the stand-in holds nothing native. Public for
    // the delete callback runner (DispatchRunnable mode 9).
    @Override
    public void finalize() {
    }

    public void invalidate(OfflineRegionInvalidateCallback callback) {
        fileSource.activate();
        completedTiles = 0;
        manager.saveRegions();
        handler.post(() -> {
            fileSource.deactivate();
            callback.onInvalidate();
        });
    }

    public void updateMetadata(byte[] bytes, OfflineRegionUpdateMetadataCallback callback) {
        this.metadata = bytes;
        manager.saveRegions();
        handler.post(() -> callback.onUpdate(bytes));
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    public interface OfflineRegionInvalidateCallback {
        void onInvalidate();

        void onError(String error);
    }

    public interface OfflineRegionUpdateMetadataCallback {
        void onUpdate(byte[] metadata);

        void onError(String error);
    }
}
