/*
 * Turns MapLibre move gestures into drag events for a map feature, keeping all drag state in
 * fields of the shared controller. A touch elsewhere first stores pendingDragFeature; onMoveBegin
 * promotes it to draggedFeature when exactly one pointer is down, then onMove sends "drag" for
 * each step and onMoveEnd sends "end" and clears the positions. Each event goes through
 * sendDragEvent with a screen point and its projected LatLng.
 */
package app.map.bridge;

import android.graphics.PointF;

import org.maplibre.android.gestures.MoveGestureDetector;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.geojson.Feature;

public final class DragGestureListener implements MoveGestureDetector.OnMoveGestureListener {
    public final MapLibreMapController mapController;

    public DragGestureListener(MapLibreMapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector e, float velocityX, float velocityY) {
        // With no active drag, for example after a second pointer already ended it in onMove, no
        // second "end" is sent.
        if (mapController.draggedFeature == null) return;
        mapController.sendDragEvent(e.getFocalPoint(), mapController.map.getProjection().fromScreenLocation(e.getFocalPoint()), "end");
        mapController.draggedFeature = null;
        mapController.dragStartLatLng = null;
        mapController.lastDragLatLng = null;
    }

    @Override
    public boolean onMoveBegin(MoveGestureDetector e) {
        Feature feature = mapController.pendingDragFeature;
        // Requires a pending feature and a single pointer; any other case sends nothing.
        if (feature != null && e.getPointersCount() == 1) {
            PointF point = e.getFocalPoint();
            LatLng latLng = mapController.map.getProjection().fromScreenLocation(point);
            Feature draggableFeature = mapController.pendingDragFeature;
            boolean draggable = false;
            if (draggableFeature != null) {
                // The feature counts as draggable only if its "draggable" property exists, is
                // non-null and is true.
                draggable = draggableFeature.hasNonNullValueForProperty("draggable")
                        && draggableFeature.getBooleanProperty("draggable");
            }
            // A feature that is not draggable leaves the gesture to the map and sends no event.
            if (draggable) {
                mapController.draggedFeature = feature;
                mapController.lastDragLatLng = latLng;
                mapController.dragStartLatLng = latLng;
            }
            // The pending feature is consumed on every single-pointer begin, so a later gesture
            // will not reuse it.
            mapController.pendingDragFeature = null;
            if (!draggable) {
                return false;
            }
            mapController.dragStarted = true;
            mapController.sendDragEvent(point, mapController.map.getProjection().fromScreenLocation(point), "start");
            return true;
        }
        return false;
    }

    @Override
    public boolean onMove(MoveGestureDetector e, float dX, float dY) {
        if (mapController.draggedFeature == null) return true;
        // A second pointer ends the drag at the last known position
        if (e.getPointersCount() > 1) {
            // The stored LatLng is projected back to screen coordinates rather than using the
            // multi-pointer focal point.
            mapController.sendDragEvent(mapController.map.getProjection().toScreenLocation(mapController.lastDragLatLng), mapController.lastDragLatLng, "end");
            mapController.draggedFeature = null;
            mapController.dragStartLatLng = null;
            mapController.lastDragLatLng = null;
            return true;
        }
        // The last position is kept so that an "end" sent on a second pointer reports where the drag got to.
        mapController.lastDragLatLng = mapController.map.getProjection().fromScreenLocation(e.getFocalPoint());
        mapController.sendDragEvent(e.getFocalPoint(), mapController.map.getProjection().fromScreenLocation(e.getFocalPoint()), "drag");
        return false;
    }
}
