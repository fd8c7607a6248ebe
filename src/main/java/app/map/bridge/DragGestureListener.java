package app.map.bridge;

import android.graphics.PointF;

import gestures.MoveGestureDetector;
import gestures.MoveGestureListener;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.geojson.Feature;

/**
 * Handles feature dragging. onMoveBegin may take the pending feature, onMove sends drag events,
 * and onMoveEnd or a second pointer ends the drag. draggedFeature, dragStartLatLng and
 * lastDragLatLng are always cleared together.
 */
public final class DragGestureListener implements MoveGestureListener {
    public final MapLibreMapController mapController;

    public DragGestureListener(MapLibreMapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector e) {
        if (mapController.draggedFeature == null) return;
        mapController.sendDragEvent(e.focalPoint, mapController.map.projection.fromScreenLocation(e.focalPoint), "end");
        mapController.draggedFeature = null;
        mapController.dragStartLatLng = null;
        mapController.lastDragLatLng = null;
    }

    @Override
    public boolean onMoveBegin(MoveGestureDetector e) {
        Feature feature = mapController.pendingDragFeature;
        // Starts only with a pending feature and exactly one pointer. Otherwise the gesture is not
        // taken.
        if (feature != null && e.pointers.size() == 1) {
            PointF point = e.focalPoint;
            LatLng latLng = mapController.map.projection.fromScreenLocation(point);
            Feature draggableFeature = mapController.pendingDragFeature;
            boolean draggable = false;
            if (draggableFeature != null) {
                draggable = draggableFeature.hasNonNullValueForProperty("draggable")
                        && draggableFeature.getBooleanProperty("draggable");
            }
            // A feature that is not draggable still takes the gesture and gets a "start" event.
            // draggedFeature stays null, so onMove and onMoveEnd send nothing more.
            if (draggable) {
                mapController.draggedFeature = feature;
                mapController.lastDragLatLng = latLng;
                mapController.dragStartLatLng = latLng;
            }
            // The pending feature is used up either way.
            mapController.pendingDragFeature = null;
            mapController.dragStarted = true;
            mapController.sendDragEvent(point, mapController.map.projection.fromScreenLocation(point), "start");
            return true;
        }
        return false;
    }

    @Override
    public boolean onMove(MoveGestureDetector e, float dX, float dY) {
        // Without a dragged feature, no event is sent.
        if (mapController.draggedFeature == null) return true;
        // A second pointer ends the drag at the last known position
        if (e.pointers.size() > 1) {
            mapController.sendDragEvent(mapController.map.projection.toScreenLocation(mapController.lastDragLatLng), mapController.lastDragLatLng, "end");
            mapController.draggedFeature = null;
            mapController.dragStartLatLng = null;
            mapController.lastDragLatLng = null;
            return true;
        }
        mapController.sendDragEvent(e.focalPoint, mapController.map.projection.fromScreenLocation(e.focalPoint), "drag");
        return false;
    }
}
