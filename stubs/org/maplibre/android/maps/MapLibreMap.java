// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;

/** The map: camera, style, zoom limits and listeners; camera moves complete at once. */
public final class MapLibreMap {
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0, new double[]{0, 0, 0, 0});
    private Style style;
    private Style.OnStyleLoaded pendingStyleCallback;
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private double minPitch = 0;
    private double maxPitch = 60;
    private LatLngBounds cameraBounds;
    /**
     * The viewport starts at 1080 by 1920 px rather than a measured view size, and keeps that
     * until setViewportSize changes it.
     */
    private int width = 1080;
    private int height = 1920;
    private final Projection projection = new Projection(this);
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnCameraMoveStartedListener> moveStarted = new ArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private CancelableCallback runningCallback;

    public MapLibreMap() {
    }

    // Viewport

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** Viewport size in px (the stand-in has no view to measure). */
    public void setViewportSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Projection getProjection() { return projection; }

    public UiSettings getUiSettings() { return uiSettings; }

    public LocationComponent getLocationComponent() { return locationComponent; }

    // Camera

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapLibreMap map) {
                return position;
            }
        }, null);
    }

    public double getMinZoomLevel() { return minZoom; }

    public double getMaxZoomLevel() { return maxZoom; }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = Math.max(0, Math.min(25.5, minZoom));
        if (maxZoom < this.minZoom) maxZoom = this.minZoom;
        apply(cameraPosition);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = Math.max(0, Math.min(25.5, maxZoom));
        if (minZoom > this.maxZoom) minZoom = this.maxZoom;
        apply(cameraPosition);
    }

    public void setMinPitchPreference(double minPitch) { this.minPitch = minPitch; }

    public void setMaxPitchPreference(double maxPitch) { this.maxPitch = maxPitch; }

    public double getMinPitchLevel() { return minPitch; }

    public double getMaxPitchLevel() { return maxPitch; }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        this.cameraBounds = bounds;
        apply(cameraPosition);
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() { return cameraBounds; }

    public void setPadding(int left, int top, int right, int bottom) {
        apply(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt,
                cameraPosition.bearing, new double[]{left, top, right, bottom}));
    }

    // Merges a (possibly partial) position into the camera, within the limits.
    private void apply(CameraPosition p) {
        CameraPosition c = cameraPosition;
        LatLng target = p.target != null ? p.target : c.target;
        if (cameraBounds != null) {
            target = new LatLng(Math.max(cameraBounds.getLatSouth(), Math.min(cameraBounds.getLatNorth(), target.getLatitude())),
                    Math.max(cameraBounds.getLonWest(), Math.min(cameraBounds.getLonEast(), target.getLongitude())));
        }
        double zoom = p.zoom >= 0 ? p.zoom : c.zoom;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        double tilt = p.tilt >= 0 ? p.tilt : c.tilt;
        tilt = Math.max(minPitch, Math.min(maxPitch, tilt));
        double bearing = p.bearing >= 0 ? p.bearing : c.bearing;
        double[] padding = p.padding != null ? p.padding : c.padding;
        cameraPosition = new CameraPosition(target, zoom, tilt, bearing, padding);
    }

    /**
     * Each move is done before the call returns: listeners get a single onCameraMove, then
     * onFinish and onCameraIdle run at once, where the SDK animates eased and animated moves over
     * many frames and reports them later.
     */
    private void change(CameraUpdate update, int reason, CancelableCallback callback) {
        if (runningCallback != null) {
            CancelableCallback previous = runningCallback;
            runningCallback = null;
            previous.onCancel();
        }
        for (OnCameraMoveStartedListener l : new ArrayList<>(moveStarted)) l.onCameraMoveStarted(reason);
        CameraPosition next = update.getCameraPosition(this);
        if (next != null) apply(next);
        for (OnCameraMoveListener l : new ArrayList<>(moveListeners)) l.onCameraMove();
        if (callback != null) callback.onFinish();
        for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        change(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, callback);
    }

    public void easeCamera(CameraUpdate update) {
        easeCamera(update, 300);
    }

    public void easeCamera(CameraUpdate update, CancelableCallback callback) {
        easeCamera(update, 300, callback);
    }

    public void easeCamera(CameraUpdate update, int durationMs) {
        easeCamera(update, durationMs, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        easeCamera(update, durationMs, true, callback);
    }

    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator) {
        easeCamera(update, durationMs, easingInterpolator, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("Null duration passed into easeCamera");
        change(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, callback);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 300, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("Null duration passed into animateCamera");
        change(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, callback);
    }

    /**
     * Moves finish before returning and runningCallback is never set in this class, so this finds
     * nothing to cancel, unlike the SDK, which stops a running camera animation and calls its
     * onCancel.
     */
    public void cancelTransitions() {
        if (runningCallback != null) {
            CancelableCallback c = runningCallback;
            runningCallback = null;
            c.onCancel();
        }
    }

    public void resetNorth() {
        // Sets the bearing to 0 at once without calling any camera listener, where the SDK moves
        // the camera and reports the change through its usual camera events.
        apply(new CameraPosition(null, -1, -1, 0, null));
    }

    // Style

    public Style getStyle() {
        return style == null || !style.isFullyLoaded() ? null : style;
    }

    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null && style.isFullyLoaded()) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            // Only the latest waiting callback is kept, so an earlier one is dropped, whereas the
            // SDK queues every callback until the style loads.
            pendingStyleCallback = onStyleLoaded;
        }
    }

    public void setStyle(String url) {
        setStyle(new Style.Builder().fromUri(url), null);
    }

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        setStyle(new Style.Builder().fromUri(url), callback);
    }

    public void setStyle(Style.Builder builder) {
        setStyle(builder, null);
    }

    /** Replaces the style; the new one is loaded at once and the callback runs. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        if (style != null) style.clear();
        style = builder.build(this);
        style.onWillStartLoadingMap();
        style.onDidFinishLoadingStyle();
        if (callback != null) callback.onStyleLoaded(style);
        if (pendingStyleCallback != null) {
            Style.OnStyleLoaded pending = pendingStyleCallback;
            pendingStyleCallback = null;
            pending.onStyleLoaded(style);
        }
    }

    // Queries: features of the GeoJSON sources drawn by visible layers, under the point or box.

    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        return queryRenderedFeatures(coordinates, null, layerIds);
    }

    public List<Feature> queryRenderedFeatures(PointF coordinates, Expression filter, String... layerIds) {
        // A point query covers an 8 by 8 px box centred on the point, 4 px each side, where the
        // SDK queries that single pixel.
        float r = 4f;
        return queryRenderedFeatures(new RectF(coordinates.x - r, coordinates.y - r, coordinates.x + r, coordinates.y + r), filter, layerIds);
    }

    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        return queryRenderedFeatures(box, null, layerIds);
    }

    public List<Feature> queryRenderedFeatures(RectF box, Expression filter, String... layerIds) {
        return RenderedQuery.query(this, box, filter, layerIds);
    }

    // Listeners

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStarted.add(l); }

    public void removeOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStarted.remove(l); }

    public void addOnCameraMoveListener(OnCameraMoveListener l) { moveListeners.add(l); }

    public void removeOnCameraMoveListener(OnCameraMoveListener l) { moveListeners.remove(l); }

    public void addOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.add(l); }

    public void removeOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.remove(l); }

    public void addOnMapClickListener(OnMapClickListener l) { clickListeners.add(l); }

    public void removeOnMapClickListener(OnMapClickListener l) { clickListeners.remove(l); }

    public void addOnMapLongClickListener(OnMapLongClickListener l) { longClickListeners.add(l); }

    public void removeOnMapLongClickListener(OnMapLongClickListener l) { longClickListeners.remove(l); }

    /** A tap at a screen point (what the gesture detector would deliver). */
    public boolean performClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        boolean handled = false;
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) handled |= l.onMapClick(latLng);
        return handled;
    }

    public boolean performLongClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        boolean handled = false;
        for (OnMapLongClickListener l : new ArrayList<>(longClickListeners)) handled |= l.onMapLongClick(latLng);
        return handled;
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }
}
