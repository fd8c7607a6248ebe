// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

import app.map.bridge.CallbackRunner;
import app.quateno.platform.DispatchRunnable;
import config.ConfigHolder;
import org.maplibre.android.storage.FileSource;

/**
 * One stored offline region: id, definition, metadata, download state. The stand-in fetches nothing: an active download
 * counts the HTTP settings' maxRequests tiles as done each second (looper clock), reporting each status to the observer.
 */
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
        // Counts tiles only, and gives 1 for any other definition type; the SDK's required count
        // also includes the style, sprite and glyph resources.
        return definition instanceof OfflineTilePyramidRegionDefinition
                ? ((OfflineTilePyramidRegionDefinition) definition).tileCount() : 1;
    }

    OfflineRegionStatus status() {
        long required = requiredTiles();
        // Sizes are always 0 and the count is always marked precise, where the SDK reports real
        // byte sizes from the download.
        return new OfflineRegionStatus(state, completedTiles, 0, completedTiles, required, 0, required, true);
    }

    /**
     * The status is pushed to the observer once per second from step() rather than once per
     * resource as in the SDK, so observers see progress jump by the configured request count.
     */
    public void setDownloadState(int state) {
        if (state == STATE_ACTIVE) {
            fileSource.activate();
        } else {
            fileSource.deactivate();
        }
        this.state = state;
        handler.removeCallbacks(step);
        if (state == STATE_ACTIVE) {
            handler.post(step);
        }
    }

    private final Runnable step = this::step;

    private void step() {
        if (observer != null) {
            new DispatchRunnable(11, observer, status()).run();
        }
        if (state == STATE_ACTIVE && completedTiles < requiredTiles()) {
            completedTiles = Math.min(requiredTiles(), completedTiles + ConfigHolder.current.maxRequests);
            manager.saveRegions();
            handler.postDelayed(step, 1000);
        }
    }

    long completedTiles() { return completedTiles; }

    void setCompletedTiles(long tiles) { this.completedTiles = tiles; }

    public void getStatus(OfflineRegionStatusCallback callback) {
        fileSource.activate();
        OfflineRegionStatus status = status();
        handler.post(new CallbackRunner(this, callback, status, 20));
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        if (isDeleted) return;
        isDeleted = true;
        fileSource.activate();
        manager.removeRegion(this);
        handler.post(new DispatchRunnable(9, this, callback));
    }

    // The SDK releases the native region here; the stand-in holds nothing native. Public for
    // the delete callback runner (DispatchRunnable mode 9).
    @Override
    public void finalize() {
    }

    public void invalidate(OfflineRegionInvalidateCallback callback) {
        fileSource.activate();
        // Progress restarts from zero here, while the SDK keeps the stored tiles and only marks
        // them for revalidation.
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
        handler.post(new CallbackRunner(this, bytes, callback, 21));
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
