/*
 * Answers one Flutter snapshot call once the MapSnapshotter finishes. It succeeds with PNG bytes
 * or fails with the error text, and clears the controller's snapshot fields first.
 */
package maps;

import android.graphics.Bitmap;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;

import org.maplibre.android.snapshotter.MapSnapshot;
import org.maplibre.android.snapshotter.MapSnapshotter;

import app.map.bridge.MapLibreMapController;

/**
 * A snapshot request of a map controller: answers result with the PNG bytes, or with
 * SNAPSHOT_ERROR, while the controller still points at this snapshotter.
 */
public final class SnapshotHolder implements MapSnapshotter.SnapshotReadyCallback, MapSnapshotter.ErrorHandler {
    public final MapLibreMapController controller;
    public final MapSnapshotter snapshotter;
    public final MethodChannel.Result result;

    public SnapshotHolder(MapLibreMapController controller, MapSnapshotter snapshotter, MethodChannel.Result result) {
        this.controller = controller;
        this.snapshotter = snapshotter;
        this.result = result;
    }

    @Override
    public void onSnapshotReady(MapSnapshot snapshot) {
        // Identity check: if the controller has since replaced or cleared its snapshotter, this
        // callback is stale and returns without answering.
        if (controller.snapshotter == snapshotter) {
            // Clearing both fields before replying leaves the controller free to start the next
            // snapshot.
            controller.snapshotter = null;
            controller.snapshotRequest = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the bytes.
            snapshot.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            result.success(out.toByteArray());
        }
    }

    @Override
    public void onError(String error) {
        if (controller.snapshotter == snapshotter) {
            controller.snapshotter = null;
            controller.snapshotRequest = null;
            result.error("SNAPSHOT_ERROR", error, null);
        }
    }
}
