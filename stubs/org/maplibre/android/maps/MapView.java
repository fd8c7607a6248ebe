// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The map's view: holds one MapLibreMap and hands it to ready callbacks. */
public class MapView extends FrameLayout {
    private final MapLibreMap maplibreMap = new MapLibreMap();
    private final List<OnMapReadyCallback> readyCallbacks = new ArrayList<>();
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
        created = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(readyCallbacks);
        readyCallbacks.clear();
        for (OnMapReadyCallback c : callbacks) c.onMapReady(maplibreMap);
    }

    /**
     * The lifecycle methods from onStart to onLowMemory, and onSaveInstanceState, do nothing here,
     * unlike the SDK, where they start, pause and stop the renderer and save map state.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        readyCallbacks.clear();
        maplibreMap.getLocationComponent().onDestroy();
    }

    public void onSaveInstanceState(android.os.Bundle outState) {
    }

    public boolean isDestroyed() { return destroyed; }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created && !destroyed) {
            callback.onMapReady(maplibreMap);
        } else {
            readyCallbacks.add(callback);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) maplibreMap.setViewportSize(w, h);
    }

    private int maximumFps = Integer.MAX_VALUE;

    /** Caps the frame rate. */
    public void setMaximumFps(int maximumFps) {
        this.maximumFps = maximumFps;
    }

    public int getMaximumFps() { return maximumFps; }
}
