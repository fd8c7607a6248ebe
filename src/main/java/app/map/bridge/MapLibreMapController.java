/*
 * Owns one MapView shown as a Flutter platform view, and keeps its MapLibreMap, its loaded Style
 * and any settings that arrive before either exists. The constructor creates the view, registers a
 * MapHostApi on channels suffixed with the view id, and requests the map asynchronously.
 * onMapReady installs click, long-click and drag handling, replays stored bounds and zoom limits,
 * and loads the style through setStyleString. After a style load, onStyleApplied activates
 * location if requested and releases replies parked by mapWaitForMap; dispose unregisters the API
 * and fails replies still waiting. The static and instance helpers validate inputs and convert
 * camera updates and layer properties. They send the error reply themselves and return null or
 * true so callers stop.
 */
package app.map.bridge;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.gestures.AndroidGesturesManager;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.location.LocationComponentActivationOptions;
import common.KindedPair;
import org.maplibre.android.location.engine.LocationEngineRequest;
import org.maplibre.android.location.modes.CameraMode;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.VectorSource;
import org.maplibre.geojson.Feature;

/**
 * The maplibre_gl map controller: one map view, its MapLibreMap and Style once loaded, the
 * location settings, and the helpers the pigeon host API and its lambdas call.
 */
public final class MapLibreMapController implements io.flutter.plugin.platform.PlatformView, OnMapReadyCallback, MapLibreMap.OnMapClickListener, MapLibreMap.OnMapLongClickListener {
    /** MapLibre Logger's static logger and level fields, read by LoggerBridge (null if absent). */
    public static final Field loggerDefinitionField = loggerField("logger");
    public static final Field verbosityField = loggerField("logLevel");

    /** Style used when the options name none. */
    public static final String DEFAULT_STYLE = "https://demotiles.maplibre.org/style.json";

    /**
     * The platform view id, which also suffixes the channel names for both directions.
     */
    public final int id;
    public final Context context;
    public final BinaryMessenger messenger;
    public final MapView mapView;
    public MapLibreMap map;
    public Style style;
    /**
     * Display density; screen points from Dart are multiplied by it and points sent back are
     * divided by it.
     */
    public float density;
    /**
     * Sends events to Dart on the channel named by this view's id.
     */
    public MapFlutterApi mapApi;

    /** The style last asked for (uri or JSON), cleared once it has loaded. */
    public Object styleRequest;
    /**
     * The requested style, kept even before the map exists so onMapReady can load it, with
     * DEFAULT_STYLE used when it is null.
     */
    public String styleString;
    /**
     * Bounds and zoom limits are stored here so values set before the map is ready can be replayed
     * in onMapReady.
     */
    public LatLngBounds cameraTargetBounds;
    public Double minZoom;
    public Double maxZoom;
    public boolean trackCamera;
    public boolean myLocationEnabled;
    /**
     * Kept so onStyleApplied can reapply the mode once the location component is activated.
     */
    public int trackingMode;
    /**
     * When true, enableLocation activates the component without a device engine, and positions
     * come only through applyManualLocation.
     */
    public boolean manualLocationSource;
    public boolean locationInitialized;
    public LocationComponent locationComponent;
    /** Takes the device engine's fixes while the map shows the user location. */
    DelegatingHandler locationCallback;
    /**
     * Holds the most recent position delivered by onUserLocationUpdate.
     */
    public final LocationCache locationCache = new LocationCache();
    public boolean telemetryEnabled;
    public boolean paused;
    public int maximumFps = Integer.MAX_VALUE;
    public String mapLanguage;
    public Double trackingZoom;
    public Double trackingTilt;
    /** Options other than the ones applied above (gestures, compass, margins ...), by name. */
    public final HashMap<String, Object> uiOptions = new HashMap<>();
    public final HashMap<String, Object> globalState = new HashMap<>();
    /**
     * This set and imageSourceCoordinates are cleared by applyStyle, so they only describe the
     * current style.
     */
    public final HashSet<String> removedSourceIds = new HashSet<>();
    public final HashMap<String, LatLngQuad> imageSourceCoordinates = new HashMap<>();
    /** Replies waiting in mapWaitForMap for the map and its style. */
    public final List<MethodChannel.Result> mapReadyWaiters = new ArrayList<>();
    /** Bumped whenever layers are added or removed. */
    public int layersVersion;

    /** Feature drag state (DragGestureListener): the touched feature, the one being dragged, positions. */
    public Feature pendingDragFeature;
    public Feature draggedFeature;
    public LatLng dragStartLatLng;
    public LatLng lastDragLatLng;
    public boolean dragStarted;
    /** Where the last drag event sent was, for the next one's delta. */
    LatLng dragSentLatLng;

    /** The snapshot being taken and what asked for it (task.TaskRunner, maps.SnapshotHolder). */
    public org.maplibre.android.snapshotter.MapSnapshotter snapshotter;
    public Object snapshotRequest;

    /**
     * The API is registered on this id's channels before the map is requested, so Dart can call in
     * while map and style are still null.
     */
    public MapLibreMapController(int id, Context context, BinaryMessenger messenger, ImageSourceRequest options) {
        this.id = id;
        this.context = context;
        this.messenger = messenger;
        // For example, a density of 2.0 turns a Dart point x = 150 into 300 pixels and a tap at
        // pixel 300 back into 150.
        this.density = context.getResources().getDisplayMetrics().density;
        this.mapApi = new MapFlutterApi(messenger, String.valueOf(id));
        this.mapView = new MapView(context);
        if (options != null) {
            // An initial image source request is handed to ImageSourceUtils with the density
            // before the map is ready.
            ImageSourceUtils.addSource(options, this, density);
        }
        MapHostApiSetup.setUp(messenger, new MapHostApi(this), String.valueOf(id));
        // onCreate must come before getMapAsync on a MapView; null means no saved instance state.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapLibreMap map) {
        this.map = map;
        map.addOnMapClickListener(this);
        map.addOnMapLongClickListener(this);
        AndroidGesturesManager gestures = new AndroidGesturesManager(context);
        gestures.setMoveGestureListener(new DragGestureListener(this));
        // On ACTION_DOWN the feature under the finger becomes the drag candidate before the
        // gesture manager sees the event. The listener returns true only while a feature is being
        // dragged, so the map does not pan along with it.
        mapView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pendingDragFeature = firstFeatureAt(new PointF(event.getX(), event.getY()));
            }
            gestures.onTouchEvent(event);
            return draggedFeature != null;
        });
        // Bounds and zoom limits set before the map existed take effect now.
        if (cameraTargetBounds != null) {
            setCameraTargetBounds(cameraTargetBounds);
        }
        applyZoomPreference();
        setStyleString(styleString != null ? styleString : DEFAULT_STYLE);
    }

    /** Loads a style given as a uri or as style JSON; MapStyleLoadedNotifier finishes the job. */
    public void setStyleString(String value) {
        // Stored first, so a call before onMapReady is remembered and loaded there.
        styleString = value;
        if (map == null || value == null) {
            return;
        }
        styleRequest = value;
        // Clearing style makes reportStyleNotReady and firstFeatureAt treat the map as not ready
        // until the new style has loaded.
        style = null;
        String trimmed = value.trim();
        // After trimming, a value starting with '{' is parsed as style JSON and anything else as a
        // uri, so ' {"version":8}' is JSON.
        Style.Builder builder = trimmed.startsWith("{") ? new Style.Builder().fromJson(trimmed) : new Style.Builder().fromUri(trimmed);
        final MapStyleLoadedNotifier notifier = new MapStyleLoadedNotifier(this);
        map.setStyle(builder, loaded -> notifier.onMapReady(loaded));
    }

    /**
     * Adopts the loaded style and drops the removed-source ids and image-source corners tied to
     * the previous one.
     */
    public void applyStyle(Style loaded) {
        this.style = loaded;
        removedSourceIds.clear();
        imageSourceCoordinates.clear();
    }

    /** Runs after a style has loaded: location component, language, then waiting replies. */
    public void onStyleApplied() {
        // Location setup needs both the map and a style; without them only the waiting replies are
        // released.
        if (map != null && style != null) {
            locationComponent = map.getLocationComponent();
            locationInitialized = true;
            // Activation runs once; on later style loads the already activated component is left
            // as it is.
            if (myLocationEnabled && !locationComponent.isLocationComponentActivated()) {
                enableLocation();
            }
            // Mode 0 is the default, so a mode is reapplied only when tracking was asked for.
            if (trackingMode != 0) {
                setTrackingMode(trackingMode);
            }
        }
        // Copy, then clear, before answering, so a reply that leads to a new wait lands in the
        // emptied list and is not answered in this loop.
        List<MethodChannel.Result> waiting = new ArrayList<>(mapReadyWaiters);
        mapReadyWaiters.clear();
        for (MethodChannel.Result result : waiting) {
            result.success(null);
        }
    }

    /** Activates the location component: manual fixes, or the device's (KindedPair kind 7), whose fixes reach onUserLocationUpdate. */
    void enableLocation() {
        // With a manual source the engine is null, so the component is activated without an engine
        // and receives positions only through applyManualLocation.
        KindedPair engine = manualLocationSource ? null : new KindedPair(new LocationManagerEngine(0, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE)));
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(context, style).locationEngine(engine).build());
        locationComponent.setLocationComponentEnabled(true);
        if (engine != null) {
            Object option = uiOptions.get("locationEngineProperties");
            LocationEngineProperties properties = option instanceof LocationEngineProperties ? (LocationEngineProperties) option : null;
            // Without a LocationEngineProperties option, or with a null field in it, the request
            // uses a 1000 ms interval, high-accuracy priority and 0 m displacement. The callback
            // is kept in locationCallback so dispose can remove it.
            engine.requestLocationUpdates(new LocationEngineRequest.Builder(properties != null && properties.interval != null ? properties.interval : 1000L)
                    .setPriority(properties != null && properties.priority != null ? properties.priority.value : LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                    .setDisplacement(properties != null && properties.displacement != null ? properties.displacement : 0f).build(), locationCallback = new DelegatingHandler(0, this), null);
        }
    }

    public void setCameraTargetBounds(LatLngBounds bounds) {
        // Always stored; applied to the map only once it exists, otherwise onMapReady applies it.
        cameraTargetBounds = bounds;
        if (map != null) {
            map.setLatLngBoundsForCameraTarget(bounds);
        }
    }

    public void applyZoomPreference() {
        // Before the map exists the limits stay in minZoom and maxZoom for onMapReady; a null
        // limit leaves the map's own preference unchanged.
        if (map == null) {
            return;
        }
        if (minZoom != null) {
            map.setMinZoomPreference(minZoom);
        }
        if (maxZoom != null) {
            map.setMaxZoomPreference(maxZoom);
        }
    }

    /** Pigeon tracking mode (0 none, 1 tracking, 2 compass, 3 gps) to the component's camera mode. */
    public void setTrackingMode(int mode) {
        // Stored before the activation check, so onStyleApplied can apply it later. For example,
        // mode 2 becomes CameraMode.TRACKING_COMPASS, while 0 or any value outside 1 to 3 becomes
        // CameraMode.NONE.
        trackingMode = mode;
        LocationComponent component = locationComponent;
        if (component == null || !component.isLocationComponentActivated()) {
            return;
        }
        int cameraMode;
        switch (mode) {
            case 1:
                cameraMode = CameraMode.TRACKING;
                break;
            case 2:
                cameraMode = CameraMode.TRACKING_COMPASS;
                break;
            case 3:
                cameraMode = CameraMode.TRACKING_GPS;
                break;
            default:
                cameraMode = CameraMode.NONE;
                break;
        }
        component.setCameraMode(cameraMode);
    }

    /** Converts a pigeon camera update; on an invalid one replies with an error and returns null. */
    public org.maplibre.android.camera.CameraUpdate toCameraUpdate(CameraUpdate update, MethodChannel.Result result) {
        // Each supported pigeon subtype maps to one CameraUpdateFactory call; the two that carry a
        // coordinate are validated first.
        if (update instanceof CameraLatLngUpdate) {
            PgLatLng latLng = ((CameraLatLngUpdate) update).latLng;
            if (reportInvalidLatLng(latLng, result)) {
                return null;
            }
            return CameraUpdateFactory.newLatLng((LatLng) MapConverters.TO_LAT_LNG.invoke(latLng));
        }
        if (update instanceof CameraPositionUpdate) {
            PgCameraPosition position = ((CameraPositionUpdate) update).cameraPosition;
            // Only the target is checked; zoom, bearing and tilt are passed through unchanged.
            if (reportInvalidLatLng(position.target, result)) {
                return null;
            }
            return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target((LatLng) MapConverters.TO_LAT_LNG.invoke(position.target))
                    .zoom(position.zoom).bearing(position.bearing).tilt(position.tilt).build());
        }
        if (update instanceof CameraZoomByUpdate) {
            CameraZoomByUpdate zoomBy = (CameraZoomByUpdate) update;
            if (zoomBy.focus == null) {
                return CameraUpdateFactory.zoomBy(zoomBy.amount);
            }
            // The focus is in logical pixels and is scaled by density and truncated, so focus
            // (100.5, 40) with density 3 becomes Point(301, 120).
            return CameraUpdateFactory.zoomBy(zoomBy.amount, new Point((int) (zoomBy.focus.x * density), (int) (zoomBy.focus.y * density)));
        }
        if (update instanceof CameraZoomInUpdate) {
            return CameraUpdateFactory.zoomIn();
        }
        if (update instanceof CameraBearingUpdate) {
            return CameraUpdateFactory.bearingTo(((CameraBearingUpdate) update).bearing);
        }
        if (update instanceof TiltCameraUpdate) {
            return CameraUpdateFactory.tiltTo(((TiltCameraUpdate) update).tilt);
        }
        // Any other subtype, including a null update, ends here, and the caller gets null after
        // this reply has been sent.
        result.error("INVALID_ARGUMENT", "Unsupported camera update: " + update, null);
        return null;
    }

    /** Replies STYLE_NOT_READY and returns true when there is no fully loaded style. */
    public boolean reportStyleNotReady(MethodChannel.Result result) {
        // A style that exists but is still loading is rejected as well.
        if (style == null || !style.isFullyLoaded()) {
            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
            return true;
        }
        return false;
    }

    /** Checks a new layer: style loaded, id free, source present. Replies and returns true if not. */
    public boolean isLayerRejected(String layerId, String type, String sourceId, String sourceLayer, MethodChannel.Result result) {
        if (reportStyleNotReady(result)) {
            return true;
        }
        if (style.getLayer(layerId) != null) {
            result.error("LAYER_ALREADY_EXISTS", "Layer " + layerId + " already exists", null);
            return true;
        }
        // A null sourceId skips the source check.
        if (sourceId != null && style.getSource(sourceId) == null) {
            result.error("SOURCE_NOT_FOUND", "Source " + sourceId + " not found for " + type + " layer " + layerId, null);
            return true;
        }
        return false;
    }

    /**
     * Turns a properties map into property values: lists and JSON arrays become expressions,
     * other values are kept as they are. Replies INVALID_ARGUMENT and returns null on a bad one.
     */
    public PropertyValue[] buildLayerProperties(String layerId, String type, Map properties, MethodChannel.Result result) {
        // Null properties give an empty array, not an error.
        if (properties == null) {
            return new PropertyValue[0];
        }
        List<PropertyValue> values = new ArrayList<>();
        for (Object item : properties.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String name = String.valueOf(entry.getKey());
            try {
                // The first property whose conversion throws sends the only reply and stops, so no
                // partial array is returned.
                values.add(new PropertyValue<>(name, toPropertyValue(entry.getValue())));
            } catch (RuntimeException e) {
                result.error("INVALID_ARGUMENT", "Invalid property '" + name + "' for " + type + " layer " + layerId + ": " + e.getMessage(), null);
                return null;
            }
        }
        return values.toArray(new PropertyValue[0]);
    }

    /**
     * Lists go through Gson to a JSON tree, and strings that start with '[' after trimming are
     * parsed as JSON; both are converted to expressions. ['get','name'] as a list and the string '
     * ["get","name"]' give the same expression, while '#ff0000' stays a plain string.
     */
    static Object toPropertyValue(Object value) {
        if (value instanceof List) {
            return Expression.Converter.convert(ImageSourceUtils.GSON.toJsonTree(value));
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("[")) {
                return Expression.Converter.convert(ImageSourceUtils.parseJson(text));
            }
        }
        return value;
    }

    /**
     * Returns false without a loaded style and sends no reply, so the caller must answer. Zoom
     * limits are set only when given.
     */
    public boolean addRasterLayer(String layerId, String sourceId, Float minZoom, Float maxZoom, String belowLayerId, PropertyValue[] properties) {
        if (style == null || !style.isFullyLoaded()) {
            return false;
        }
        RasterLayer layer = new RasterLayer(layerId, sourceId);
        layer.setProperties(properties);
        if (minZoom != null) {
            layer.setMinZoom(minZoom);
        }
        if (maxZoom != null) {
            layer.setMaxZoom(maxZoom);
        }
        addLayer(layer, belowLayerId);
        return true;
    }

    /**
     * Adds on top when the anchor id is null or not in the style, so a missing anchor does not
     * fail the call.
     */
    public void addLayer(Layer layer, String belowLayerId) {
        if (belowLayerId != null && style.getLayer(belowLayerId) != null) {
            style.addLayerBelow(layer, belowLayerId);
        } else {
            style.addLayer(layer);
        }
    }

    public void onLayersChanged() {
        // A counter only; nothing here reads it.
        layersVersion++;
    }

    /** The source that holds feature state: GeoJSON, or vector with a source layer. */
    public Source findFeatureStateSource(String sourceId, String sourceLayer, MethodChannel.Result result) {
        if (reportStyleNotReady(result)) {
            return null;
        }
        Source source = style.getSource(sourceId);
        if (source == null) {
            result.error("SOURCE_NOT_FOUND", "Source " + sourceId + " not found", null);
            return null;
        }
        // A vector source is accepted only with a source layer, since its features are addressed
        // within one.
        if (source instanceof VectorSource) {
            if (sourceLayer == null) {
                result.error("INVALID_ARGUMENT", "sourceLayer is required for vector source " + sourceId, null);
                return null;
            }
            return source;
        }
        if (source instanceof GeoJsonSource) {
            return source;
        }
        result.error("UNSUPPORTED_SOURCE_TYPE", "Feature state needs a GeoJSON or vector source: " + sourceId, null);
        return null;
    }

    public GeoJsonSource findGeoJsonSource(String sourceId, String operation, MethodChannel.Result result) {
        if (reportStyleNotReady(result)) {
            return null;
        }
        Source source = style.getSource(sourceId);
        // Any other source type, or a missing source, gives the same SOURCE_NOT_FOUND reply naming
        // the operation.
        if (source instanceof GeoJsonSource) {
            return (GeoJsonSource) source;
        }
        result.error("SOURCE_NOT_FOUND", operation + ": no GeoJSON source " + sourceId, null);
        return null;
    }

    /** Null when the filter is usable, else the reason. */
    public String validateFilter(Expression filter) {
        // Checks only the shape: a non-empty JSON array whose first element is a string. So ['==',
        // 'a', 1] passes, while [] and [1, 2] fail.
        JsonElement json = filter.toJson();
        if (!json.isJsonArray() || json.getAsJsonArray().size() == 0) {
            return "Filter must be a non-empty expression array";
        }
        JsonElement op = json.getAsJsonArray().get(0);
        if (!op.isJsonPrimitive() || !op.getAsJsonPrimitive().isString()) {
            return "Filter expression must start with an operator name";
        }
        return null;
    }

    /**
     * Non-arrays throw here; for an array, any failure comes from Expression.Converter.
     */
    public static Expression parseFilter(JsonElement json) {
        if (!json.isJsonArray()) {
            throw new IllegalArgumentException("Filter must be a JSON array");
        }
        return Expression.Converter.convert(json);
    }

    public static void sendInvalidArgument(MethodChannel.Result result, String message) {
        result.error("INVALID_ARGUMENT", message, null);
    }

    public static void sendLayerNotFound(MethodChannel.Result result, String layerId) {
        result.error("LAYER_NOT_FOUND", "Layer " + layerId + " not found", null);
    }

    /**
     * Sends the same LAYER_NOT_FOUND reply as sendLayerNotFound.
     */
    public static void reportLayerNotFound(MethodChannel.Result result, String layerId) {
        sendLayerNotFound(result, layerId);
    }

    /** Replies INVALID_ARGUMENT and returns true when the point is not a valid coordinate. */
    public static boolean reportInvalidLatLng(PgLatLng point, MethodChannel.Result result) {
        // NaN and infinities fail, as does latitude beyond 90 in either direction. Longitude has
        // no range limit, so 200.0 passes while latitude 90.5 fails.
        if (point == null || !Double.isFinite(point.latitude) || !Double.isFinite(point.longitude) || Math.abs(point.latitude) > 90.0) {
            result.error("INVALID_ARGUMENT", "Invalid coordinate: " + point + " (latitude must lie in [-90, 90], both finite)", null);
            return true;
        }
        return false;
    }

    public static boolean reportInvalidCoordinates(List<PgLatLng> corners, MethodChannel.Result result) {
        // Exactly four corners are required and are checked in order; the first invalid one sends
        // the only reply.
        if (corners == null || corners.size() != 4) {
            result.error("INVALID_ARGUMENT", "Expected four corner coordinates", null);
            return true;
        }
        for (PgLatLng corner : corners) {
            if (reportInvalidLatLng(corner, result)) {
                return true;
            }
        }
        return false;
    }

    public static void reportClusterNotFound(long clusterId, MethodChannel.Result result, String sourceId) {
        result.error("CLUSTER_NOT_FOUND", "Cluster " + clusterId + " not found in source " + sourceId, null);
    }

    /** A cluster with this id is among the source's features. */
    public static boolean hasCluster(GeoJsonSource source, long clusterId) {
        // Queries the source for features whose cluster_id equals the id; a null result counts as
        // absent.
        List<Feature> found = source.querySourceFeatures(Expression.eq(Expression.get("cluster_id"), Expression.literal(clusterId)));
        return found != null && !found.isEmpty();
    }

    /** The feature that names a cluster in the cluster queries. */
    public static Feature clusterFeature(long clusterId) {
        // The feature has no geometry and carries only cluster = true and the id.
        JsonObject properties = new JsonObject();
        properties.addProperty("cluster", true);
        properties.addProperty("cluster_id", clusterId);
        return Feature.fromGeometry(null, properties);
    }

    public static List<String> toFeatureList(List<Feature> features) {
        // Null input gives an empty list; each feature becomes its GeoJSON string.
        List<String> out = new ArrayList<>();
        if (features != null) {
            for (Feature f : features) {
                out.add(f.toJson());
            }
        }
        return out;
    }

    public static List<String> featuresToJson(List<Feature> features) {
        // Same result as toFeatureList.
        return toFeatureList(features);
    }

    /** Pushes a manual fix into the location component. */
    public static void applyManualLocation(MapLibreMapController controller, Location location) {
        // Ignored until a style load has created the location component.
        if (controller.locationComponent != null) {
            controller.locationComponent.forceLocationUpdate(location);
        }
    }

    /** A tap: remembers a draggable feature under it and tells Dart (feature tapped or map clicked). */
    @Override
    public boolean onMapClick(LatLng point) {
        if (map == null) {
            return false;
        }
        // MapLibre hands the click as a coordinate, so it is projected back to screen pixels to
        // find the tapped feature.
        PointF screen = map.getProjection().toScreenLocation(point);
        Feature feature = firstFeatureAt(screen);
        // Each tap resets the drag candidate to the feature under it, or to null.
        pendingDragFeature = feature;
        // Sent in logical pixels: a tap at pixel (300, 90) with density 2 is reported as (150,
        // 45).
        FocusPoint at = new FocusPoint(screen.x / density, screen.y / density);
        if (feature != null) {
            mapApi.send("featureOnTap", Arrays.asList(new MapLibrePigeonCodec.Fields(164, feature.id(), at, MapConverters.toPg(point), null)));
        } else {
            mapApi.send("mapOnMapClick", Arrays.asList(at, MapConverters.toPg(point)));
        }
        // Returning true marks the click as consumed for MapLibre.
        return true;
    }

    @Override
    public boolean onMapLongClick(LatLng point) {
        if (map == null) {
            return false;
        }
        PointF screen = map.getProjection().toScreenLocation(point);
        // A long press also replaces the drag candidate, but always reports mapOnMapLongClick
        // whether or not a feature lies under it.
        pendingDragFeature = firstFeatureAt(screen);
        mapApi.send("mapOnMapLongClick", Arrays.asList(new FocusPoint(screen.x / density, screen.y / density), MapConverters.toPg(point)));
        return true;
    }

    /** The first rendered feature under a screen point, or null. */
    Feature firstFeatureAt(PointF screen) {
        // Without a fully loaded style nothing is queried, so touches before the style loads never
        // select a feature.
        if (style == null || !style.isFullyLoaded()) {
            return null;
        }
        List<Feature> features = map.queryRenderedFeatures(screen);
        return features == null || features.isEmpty() ? null : features.get(0);
    }

    /** A feature drag step ("start", "drag" or "end") to Dart, with origin, current and delta. */
    public void sendDragEvent(PointF point, LatLng current, String eventType) {
        Feature feature = draggedFeature;
        // Falls back to the current position when no drag start was recorded.
        LatLng origin = dragStartLatLng != null ? dragStartLatLng : current;
        // For "start" the delta is zero; later steps measure from the last sent position. For
        // example, previous (10.0, 20.0) and current (10.5, 19.8) give a delta of about (0.5,
        // -0.2).
        LatLng previous = dragSentLatLng != null && !"start".equals(eventType) ? dragSentLatLng : current;
        dragSentLatLng = current;
        PgLatLng delta = new PgLatLng(current.getLatitude() - previous.getLatitude(), current.getLongitude() - previous.getLongitude());
        mapApi.send("featureOnDrag", Arrays.asList(new MapLibrePigeonCodec.Fields(165, feature == null ? null : feature.id(),
                new FocusPoint(point.x / density, point.y / density), MapConverters.toPg(origin), MapConverters.toPg(current), delta, eventType)));
    }

    /** A fix from the location engine: kept as the last location and sent to Dart (mapOnUserLocationUpdated). */
    public void onUserLocationUpdate(Location location) {
        // A null location from the engine is ignored.
        if (location == null) {
            return;
        }
        locationCache.lastLocation = location;
        // Readings the Location lacks are sent as null rather than 0; bearing, speed and the
        // accuracies are widened from float to double.
        mapApi.send("mapOnUserLocationUpdated", Arrays.asList(new UserLocation(location.getTime(),
                new PgLatLng(location.getLatitude(), location.getLongitude()),
                location.hasAltitude() ? location.getAltitude() : null,
                location.hasBearing() ? (double) location.getBearing() : null,
                location.hasSpeed() ? (double) location.getSpeed() : null,
                location.hasAccuracy() ? (double) location.getAccuracy() : null,
                location.hasVerticalAccuracy() ? (double) location.getVerticalAccuracyMeters() : null), null));
    }

    @Override
    public android.view.View getView() {
        return mapView;
    }

    /** Stops answering on this map's channels. */
    @Override
    public void dispose() {
        // Passing null as the API clears the handlers on this id's channels.
        MapHostApiSetup.setUp(messenger, null, String.valueOf(id));
        // Set only when enableLocation requested updates from a device engine.
        if (locationCallback != null) {
            locationComponent.getLocationEngine().removeLocationUpdates(locationCallback);
        }
        // Waiters never released by a style load are failed with MAP_DISPOSED, so their Dart calls
        // do not hang.
        List<MethodChannel.Result> waiting = new ArrayList<>(mapReadyWaiters);
        mapReadyWaiters.clear();
        for (MethodChannel.Result result : waiting) {
            result.error("MAP_DISPOSED", "Map was disposed", null);
        }
        mapView.onDestroy();
    }

    /**
     * Looks up a declared field of MapLibre's Logger by reflection and makes it accessible.
     * Returns null when the class or field is missing or access fails, so both static fields may
     * be null.
     */
    private static Field loggerField(String name) {
        try {
            Field field = Class.forName("org.maplibre.android.log.Logger").getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
