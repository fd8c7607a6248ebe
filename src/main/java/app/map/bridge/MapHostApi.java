/*
 * Serves the host side of one map's pigeon API. Each public method receives decoded call arguments
 * plus a MethodChannel.Result and answers through it. Most operations route through withMap or
 * withStyle, so their bodies run only once the controller has a map (and, for withStyle, a loaded
 * style) and can use controller.map and controller.style directly. Bodies read and change state
 * held on the controller, such as removed source ids, image-source corners and the snapshot in
 * flight; the static custom header map is shared by every instance. replyTo turns a pigeon reply
 * into a Result that forwards only its first answer.
 */
package app.map.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.AppUtils;
import kotlin.jvm.functions.Function1;
import maps.SnapshotHolder;

import org.maplibre.android.MapLibre;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;
import org.maplibre.android.maps.Style;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.snapshotter.MapSnapshotter;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.BackgroundLayer;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillExtrusionLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;

/**
 * The maplibre_gl MapLibreMapHostApi: the 80 operations that Dart calls on one map. Each takes
 * the call's arguments and a MethodChannel.Result that carries the reply back over pigeon.
 */
public final class MapHostApi {
    /** Extra HTTP headers for tile requests, and the URL fragments they are limited to. */
    public static final LinkedHashMap<String, String> customHeaders = new LinkedHashMap<>();
    /**
     * Both fields are static, so every map shares the same headers and filter. mapSetCustomHeaders
     * replaces both under the customHeaders lock, so a reader holding that lock sees a matching
     * pair.
     */
    public static final ArrayList<String> customHeaderFilter = new ArrayList<>();

    public final MapLibreMapController controller;

    public MapHostApi(MapLibreMapController controller) {
        this.controller = controller;
    }

    /** Runs action(result) once the map exists, else replies MAP_NOT_READY. */
    void withMap(MethodChannel.Result result, Function1<Object, Object> action) {
        // Many operations below build their own PluginCallHandler, StyleAction or task object and
        // pass it through here as the action.
        new PluginCallHandler(3, this, action).invoke(result);
    }

    /** Runs action(result) once the map and a fully loaded style exist. */
    void withStyle(MethodChannel.Result result, Function1<Object, Object> action) {
        withMap(result, r -> {
            // The action runs only when reportStyleNotReady returns false. When it returns true,
            // the action is skipped and this wrapper sends no reply of its own.
            if (!controller.reportStyleNotReady((MethodChannel.Result) r)) {
                action.invoke(r);
            }
            // Kotlin's Function1 needs a return value, so Unit stands for none; every body below
            // ends the same way.
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- pigeon plumbing -------------------------------------------------------------------

    /** A Result that answers a pigeon message: [value] on success, [code, message, details] on error. */
    public static MethodChannel.Result replyTo(BasicMessageChannel.Reply<Object> reply) {
        return new MethodChannel.Result() {
            // Once success or error has replied, later calls are dropped, so a body that reports
            // an error and then carries on cannot send a second answer.
            private boolean done;

            @Override
            public void success(Object value) {
                if (!done) {
                    done = true;
                    // Pigeon expects a one-element list for success. A null value therefore still
                    // replies [null], which stays distinct from the three-element error form.
                    reply.reply(Arrays.asList(value));
                }
            }

            @Override
            public void error(String code, String message, Object details) {
                if (!done) {
                    done = true;
                    reply.reply(Arrays.asList(code, message, details));
                }
            }

            @Override
            public void notImplemented() {
                // Goes through error, so it shares the same single-reply guard.
                error("UNIMPLEMENTED", "Not implemented", null);
            }
        };
    }

    /** Pigeon's wrapError for an exception thrown by an operation. */
    public static List<Object> wrapError(Throwable t) {
        // The full stack trace is captured as text so it can travel to Dart in the details slot.
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        // Uses the same three-element shape as replyTo's error: the exception's simple class name
        // as code, its toString as message, and the cause plus trace as details. For example, an
        // IllegalStateException gives the code IllegalStateException.
        return Arrays.asList(t.getClass().getSimpleName(), t.toString(), "Cause: " + t.getCause() + ", Stacktrace: " + trace);
    }

    static String str(List<?> args, int i) {
        // These are positional readers for a decoded argument list. A value of the wrong type
        // fails with ClassCastException rather than with a reply.
        return (String) args.get(i);
    }

    static Long lng(List<?> args, int i) {
        Object value = args.get(i);
        // Any Number is widened, so an Integer and a Long both work; null stays null.
        return value == null ? null : ((Number) value).longValue();
    }

    static Double dbl(List<?> args, int i) {
        Object value = args.get(i);
        return value == null ? null : ((Number) value).doubleValue();
    }

    static boolean bool(List<?> args, int i) {
        // Null, or anything other than Boolean.TRUE, reads as false.
        return Boolean.TRUE.equals(args.get(i));
    }

    /**
     * Accepts either a primitive double array or a list of numbers. For example, the list [1, 2.5]
     * becomes {1.0, 2.5}.
     */
    static double[] doubles(Object value) {
        if (value instanceof double[]) {
            return (double[]) value;
        }
        List<?> list = (List<?>) value;
        double[] out = new double[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Number) list.get(i)).doubleValue();
        }
        return out;
    }

    static Float toFloat(Double value) {
        // Zoom limits arrive as Double, but the layer zoom setters take float; null means leave
        // the limit unset.
        return value == null ? null : value.floatValue();
    }

    // ---- map, options, network -------------------------------------------------------------

    /** Replies once the map and its style are ready. */
    public void mapWaitForMap(MethodChannel.Result result) {
        // Replies at once when the map has a fully loaded style. Otherwise the result joins
        // controller.mapReadyWaiters and gets no reply here.
        if (controller.map != null && controller.style != null && controller.style.isFullyLoaded()) {
            result.success(null);
        } else {
            controller.mapReadyWaiters.add(result);
        }
    }

    public void mapUpdate(ImageSourceRequest options, MethodChannel.Result result) {
        // The whole option request goes to a PluginCallHandler of kind 5, which withMap runs as
        // the action.
        withMap(result, new PluginCallHandler(5, this, options));
    }

    public void mapPause(MethodChannel.Result result) {
        // The flag is set alongside the view state so other controller code can tell the map is
        // paused.
        controller.paused = true;
        controller.mapView.onPause();
        result.success(null);
    }

    public void mapResume(MethodChannel.Result result) {
        controller.paused = false;
        controller.mapView.onResume();
        result.success(null);
    }

    public void mapSetMaximumFps(long fps, MethodChannel.Result result) {
        // fps comes as a long, but MapView takes an int, so zero, negative and too-large values
        // are rejected before the cast. For example, both 0 and 3000000000 give INVALID_ARGUMENT.
        if (fps < 1 || fps > Integer.MAX_VALUE) {
            result.error("INVALID_ARGUMENT", "fps must be positive, got " + fps, null);
            return;
        }
        // The value is kept on the controller as well as applied to the view.
        controller.maximumFps = (int) fps;
        controller.mapView.setMaximumFps((int) fps);
        result.success(null);
    }

    public void mapForceOnlineMode(MethodChannel.Result result) {
        // Tells MapLibre the device is connected. This is a process-wide setting, not tied to this
        // map.
        MapLibre.setConnected(true);
        result.success(null);
    }

    public void mapSetTelemetryEnabled(boolean enabled, MethodChannel.Result result) {
        // Only stored here; mapGetTelemetryEnabled reads it back.
        controller.telemetryEnabled = enabled;
        result.success(null);
    }

    public void mapGetTelemetryEnabled(MethodChannel.Result result) {
        result.success(controller.telemetryEnabled);
    }

    public void mapSetCustomHeaders(Map<?, ?> headers, List<?> filter, MethodChannel.Result result) {
        // Every name is checked before the shared map is touched, so one bad name leaves the
        // previous headers and filter as they were.
        Map<String, String> checked = new LinkedHashMap<>();
        if (headers != null) {
            for (Map.Entry<?, ?> e : headers.entrySet()) {
                String name = String.valueOf(e.getKey());
                // Each header name must fully match ValidationHelper.pattern. Values are not
                // checked and are turned into text with String.valueOf, so a null value becomes
                // the text null.
                if (!ValidationHelper.pattern.matcher(name).matches()) {
                    result.error("INVALID_ARGUMENT", "Invalid header name '" + name + "'", null);
                    return;
                }
                checked.put(name, String.valueOf(e.getValue()));
            }
        }
        synchronized (customHeaders) {
            // Clearing and then filling under one lock replaces the whole set: headers left out of
            // this call are removed, and a null filter leaves the filter list empty.
            customHeaders.clear();
            customHeaders.putAll(checked);
            customHeaderFilter.clear();
            if (filter != null) {
                for (Object fragment : filter) {
                    customHeaderFilter.add(String.valueOf(fragment));
                }
            }
        }
        result.success(null);
    }

    public void mapGetCustomHeaders(MethodChannel.Result result) {
        synchronized (customHeaders) {
            // A copy is sent, so the reply does not hold the live shared map once the lock is
            // released.
            result.success(new HashMap<>(customHeaders));
        }
    }

    public void mapInvalidateAmbientCache(MethodChannel.Result result) {
        // The result is handed to an AmbientCacheCallback; this method sends no reply itself. The
        // clear operation below works the same way.
        OfflineManager.getInstance(controller.context).invalidateAmbientCache(new AmbientCacheCallback(result));
    }

    public void mapClearAmbientCache(MethodChannel.Result result) {
        OfflineManager.getInstance(controller.context).clearAmbientCache(new AmbientCacheCallback(result));
    }

    public void mapUpdateContentInsets(EdgePadding insets, boolean animated, MethodChannel.Result result) {
        withMap(result, new StyleAction(this, insets, animated, 1));
    }

    /** Shows labels in the given language: symbol text-field becomes name:lang, then name. */
    public void mapSetMapLanguage(String language, MethodChannel.Result result) {
        withStyle(result, r -> {
            // The language is stored on the controller, then applied to each symbol layer now in
            // the style; layers added later are not changed here.
            controller.mapLanguage = language;
            // For the language fr the expression is coalesce(get(name:fr), get(name)), so a
            // feature without a name:fr property falls back to its name property.
            Expression field = Expression.coalesce(Expression.get("name:" + language), Expression.get("name"));
            for (Layer layer : controller.style.getLayers()) {
                if (layer instanceof SymbolLayer) {
                    // This replaces each symbol layer's current text-field, whatever it held
                    // before.
                    layer.setProperties(PropertyFactory.textField(field));
                }
            }
            ((MethodChannel.Result) r).success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapMatchMapLanguageWithDeviceDefault(MethodChannel.Result result) {
        // Only the language code of the default locale is used, e.g. en for English (United
        // States), so region-specific name keys are never chosen.
        mapSetMapLanguage(Locale.getDefault().getLanguage(), result);
    }

    /** The current view as PNG bytes, through a MapSnapshotter (maps.SnapshotHolder, task.TaskRunner 0/1). */
    public void mapTakeSnapshot(MethodChannel.Result result) {
        withStyle(result, r -> {
            // The snapshot is rendered from the style's JSON when there is any, else from its URI,
            // at the map's current size and camera position.
            String json = controller.style.getJson();
            MapSnapshotter snapshotter = new MapSnapshotter(controller.context, new MapSnapshotter.Options(controller.map.getWidth(), controller.map.getHeight())
                    .withStyleBuilder(json == null || json.isEmpty() ? new Style.Builder().fromUri(controller.style.getUri()) : new Style.Builder().fromJson(json))
                    .withCameraPosition(controller.map.getCameraPosition()));
            // A snapshot still being taken is cancelled and answered; only the newest one is sent.
            if (controller.snapshotter != null) {
                controller.snapshotter.cancel();
                ((MethodChannel.Result) controller.snapshotRequest).error("SNAPSHOT_ERROR", "Replaced by a newer snapshot", null);
            }
            // The new snapshotter and its result are stored so the next call can cancel and answer
            // them.
            controller.snapshotter = snapshotter;
            controller.snapshotRequest = r;
            SnapshotHolder holder = new SnapshotHolder(controller, snapshotter, (MethodChannel.Result) r);
            // The same holder, which was given the controller and this result, is passed as both
            // callbacks, so completion handling lives there.
            snapshotter.start(holder, holder);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapGetStyle(MethodChannel.Result result) {
        withStyle(result, r -> {
            // When the style's JSON is null or empty, the URI it was loaded from is returned
            // instead.
            String json = controller.style.getJson();
            ((MethodChannel.Result) r).success(json == null || json.isEmpty() ? controller.style.getUri() : json);
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- camera ----------------------------------------------------------------------------

    public void cameraMove(CameraUpdate update, MethodChannel.Result result) {
        // The camera update goes to a PluginCallHandler of kind 6, which withMap runs as the
        // action.
        withMap(result, new PluginCallHandler(6, this, update));
    }

    /** Animates the camera; replies true when it got there, false when cancelled. */
    public void cameraAnimate(CameraUpdate update, Long durationMs, MethodChannel.Result result) {
        withMap(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // A null update means no animation starts and this body sends no reply of its own.
            org.maplibre.android.camera.CameraUpdate cameraUpdate = controller.toCameraUpdate(update, res);
            if (cameraUpdate != null) {
                // A missing, zero or negative duration falls back to 300 ms; for example, null and
                // -5 both animate for 300 ms.
                int duration = durationMs != null && durationMs > 0 ? durationMs.intValue() : 300;
                // The reply is left to CameraUpdateCallback, which is given the result.
                controller.map.animateCamera(cameraUpdate, duration, new CameraUpdateCallback(res, 1));
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void cameraEase(CameraUpdate update, Long durationMs, Easing interpolation, MethodChannel.Result result) {
        // Easing goes through a FeatureQueryTask of kind 2, carrying the update, duration and
        // interpolation.
        withMap(result, new FeatureQueryTask(this, update, durationMs, interpolation, 2));
    }

    public void mapQueryCameraPosition(MethodChannel.Result result) {
        withMap(result, r -> {
            ((MethodChannel.Result) r).success(MapConverters.cameraToMap(controller.map.getCameraPosition()));
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Limits the camera target to [south, west, north, east]; all null clears the limit. */
    public void mapSetCameraBounds(Double south, Double west, Double north, Double east, MethodChannel.Result result) {
        // Any single null side clears the limit, not only all four at once; for example, (10,
        // null, 20, 30) removes the bounds.
        if (south == null || west == null || north == null || east == null) {
            controller.setCameraTargetBounds(null);
            result.success(null);
            return;
        }
        // Latitudes must lie within ±90, with south not above north. Longitudes are passed on as
        // given.
        if (Math.abs(south) > 90 || Math.abs(north) > 90 || south > north) {
            result.error("INVALID_ARGUMENT", "Invalid bounds [" + south + ", " + west + ", " + north + ", " + east + "]", null);
            return;
        }
        // LatLngBounds.from takes north, east, south, west, so the call's south, west, north, east
        // order is rearranged.
        controller.setCameraTargetBounds(LatLngBounds.from(north, east, south, west));
        result.success(null);
    }

    public void mapGetVisibleRegion(MethodChannel.Result result) {
        withMap(result, r -> {
            // Only the region's latLngBounds is sent, as sw and ne entries that each hold a [lat,
            // lng] list.
            VisibleRegion region = controller.map.getProjection().getVisibleRegion();
            LatLngBounds bounds = region.latLngBounds;
            Map<String, Object> out = new HashMap<>();
            out.put("sw", Arrays.asList(bounds.getLatSouth(), bounds.getLonWest()));
            out.put("ne", Arrays.asList(bounds.getLatNorth(), bounds.getLonEast()));
            ((MethodChannel.Result) r).success(out);
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- user location ---------------------------------------------------------------------

    public void mapUpdateMyLocationTrackingMode(LocationTrackingMode mode, MethodChannel.Result result) {
        withMap(result, new PluginCallHandler(7, this, mode));
    }

    public void locationComponentSetTrackingCameraOptions(Double zoom, Double tilt, MethodChannel.Result result) {
        // Zoom and tilt are stored even when the component is not active, and are applied now only
        // when it is.
        controller.trackingZoom = zoom;
        controller.trackingTilt = tilt;
        if (controller.locationComponent != null && controller.locationComponent.isLocationComponentActivated()) {
            // A null zoom or tilt is stored but not applied, which leaves the component's current
            // value in place.
            if (zoom != null) {
                controller.locationComponent.zoomWhileTracking(zoom);
            }
            if (tilt != null) {
                controller.locationComponent.tiltWhileTracking(tilt);
            }
        }
        result.success(null);
    }

    public void locationComponentSetManualLocation(ManualLocationUpdate update, MethodChannel.Result result) {
        // The manual fix goes to a PluginCallHandler of kind 2, which withMap runs as the action.
        withMap(result, new PluginCallHandler(2, this, update));
    }

    /** Where the last fix known to the component (or the cached one) is, or null. */
    public void locationComponentGetLastLocation(MethodChannel.Result result) {
        Location location = null;
        if (controller.locationComponent != null && controller.locationComponent.isLocationComponentActivated()) {
            // The active component's last known fix is preferred; when there is none, the
            // controller's cached location is used.
            location = controller.locationComponent.getLastKnownLocation();
        }
        if (location == null) {
            location = controller.locationCache.lastLocation;
        }
        if (location == null) {
            result.success(null);
            return;
        }
        result.success(new PgLatLng(location.getLatitude(), location.getLongitude()));
    }

    // ---- projection ------------------------------------------------------------------------

    public void mapToScreenLocation(PgLatLng point, MethodChannel.Result result) {
        withMap(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // When reportInvalidLatLng returns true, the conversion is skipped and this body sends
            // no reply.
            if (!MapLibreMapController.reportInvalidLatLng(point, res)) {
                PointF screen = controller.map.getProjection().toScreenLocation((LatLng) MapConverters.TO_LAT_LNG.invoke(point));
                // The screen point comes back in physical pixels and is divided by density to give
                // logical pixels; at density 2, a point at 300, 400 becomes 150, 200.
                res.success(new FocusPoint(screen.x / controller.density, screen.y / controller.density));
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapToScreenLocationBatch(Object coordinates, MethodChannel.Result result) {
        // The flat list holds latitude and longitude pairs, so its length must be even. For
        // example, 5 numbers are rejected before waiting for the map.
        double[] values = doubles(coordinates);
        if (values.length % 2 != 0) {
            result.error("INVALID_ARGUMENT", "Coordinates must come in [lat, lng] pairs; got " + values.length + " numbers", null);
            return;
        }
        // The checked array goes to a PluginCallHandler of kind 8.
        withMap(result, new PluginCallHandler(8, this, values));
    }

    public void mapToLatLng(double x, double y, MethodChannel.Result result) {
        withMap(result, r -> {
            // Logical input is multiplied by density to get the pixel the projection takes; at
            // density 3, (10, 20) becomes (30, 60).
            LatLng latLng = controller.map.getProjection().fromScreenLocation(new PointF((float) (x * controller.density), (float) (y * controller.density)));
            ((MethodChannel.Result) r).success(MapConverters.toPg(latLng));
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Meters per logical pixel at a latitude. */
    public void mapGetMetersPerPixelAtLatitude(double latitude, MethodChannel.Result result) {
        withMap(result, r -> {
            ((MethodChannel.Result) r).success(controller.map.getProjection().getMetersPerPixelAtLatitude(latitude) / controller.density);
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- feature queries -------------------------------------------------------------------

    static Expression filterOf(String filter) {
        // A null filter means no filter. Text that is valid JSON but not an array also gives null,
        // while malformed text throws IllegalArgumentException for the caller to report.
        if (filter == null) {
            return null;
        }
        JsonElement json = ImageSourceUtils.parseJson(filter);
        return json.isJsonArray() ? MapLibreMapController.parseFilter(json) : null;
    }

    static String[] idsOf(List<?> layerIds) {
        if (layerIds == null) {
            // A null list becomes an empty array; each id is turned into text with String.valueOf.
            return new String[0];
        }
        String[] ids = new String[layerIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(layerIds.get(i));
        }
        return ids;
    }

    public void mapQueryRenderedFeaturesAtPoint(double x, double y, List<?> layerIds, String filter, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Expression expression;
            try {
                // Filter errors are caught here so they become an invalid-argument reply instead
                // of an exception leaving the body.
                expression = filterOf(filter);
            } catch (IllegalArgumentException e) {
                MapLibreMapController.sendInvalidArgument(res, e.getMessage());
                return kotlin.Unit.INSTANCE;
            }
            // The point arrives in logical pixels and is scaled by density before the query.
            PointF point = new PointF((float) (x * controller.density), (float) (y * controller.density));
            res.success(MapLibreMapController.featuresToJson(controller.map.queryRenderedFeatures(point, expression, idsOf(layerIds))));
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapQueryRenderedFeaturesInRect(double left, double top, double right, double bottom, List<?> layerIds, String filter, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Expression expression;
            try {
                expression = filterOf(filter);
            } catch (IllegalArgumentException e) {
                MapLibreMapController.sendInvalidArgument(res, e.getMessage());
                return kotlin.Unit.INSTANCE;
            }
            float density = controller.density;
            // Each edge is scaled by density; at density 2, a rectangle of 10, 20, 30, 40 becomes
            // 20, 40, 60, 80.
            RectF rect = new RectF((float) left * density, (float) top * density, (float) right * density, (float) bottom * density);
            res.success(MapLibreMapController.featuresToJson(controller.map.queryRenderedFeatures(rect, expression, idsOf(layerIds))));
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapQuerySourceFeatures(String sourceId, String sourceLayerId, String filter, MethodChannel.Result result) {
        // The source query goes through a FeatureQueryTask of kind 1, which carries the ids and
        // the filter text.
        withStyle(result, new FeatureQueryTask(this, sourceId, sourceLayerId, filter, 1));
    }

    public void sourceGetClusterExpansionZoom(String sourceId, long clusterId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // A null source means the lookup failed; this body then sends nothing itself.
            GeoJsonSource source = controller.findGeoJsonSource(sourceId, "getClusterExpansionZoom", res);
            if (source != null) {
                // The cluster id is checked first, so an unknown id is reported through
                // reportClusterNotFound instead of being queried.
                if (!MapLibreMapController.hasCluster(source, clusterId)) {
                    MapLibreMapController.reportClusterNotFound(clusterId, res, sourceId);
                } else {
                    // MapLibre gives the zoom as an int; it is widened to long for the reply.
                    res.success((long) source.getClusterExpansionZoom(MapLibreMapController.clusterFeature(clusterId)));
                }
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void sourceGetClusterChildren(String sourceId, long clusterId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            GeoJsonSource source = controller.findGeoJsonSource(sourceId, "getClusterChildren", res);
            if (source != null) {
                if (!MapLibreMapController.hasCluster(source, clusterId)) {
                    MapLibreMapController.reportClusterNotFound(clusterId, res, sourceId);
                } else {
                    // The children's features are converted for the reply by toFeatureList.
                    res.success(MapLibreMapController.toFeatureList(source.getClusterChildren(MapLibreMapController.clusterFeature(clusterId)).features()));
                }
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void sourceGetClusterLeaves(String sourceId, long clusterId, long limit, long offset, MethodChannel.Result result) {
        // Leaves are fetched through a ClusterLeavesTask that carries the limit and offset.
        withStyle(result, new ClusterLeavesTask(this, sourceId, clusterId, limit, offset));
    }

    // ---- feature state ---------------------------------------------------------------------

    public void sourceSetFeatureState(String sourceId, String sourceLayer, String featureId, Map<?, ?> state, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Source source = controller.findFeatureStateSource(sourceId, sourceLayer, res);
            if (source != null) {
                // Gson turns the state map into a JSON object tree, which is then passed to the
                // source.
                JsonObject json = ImageSourceUtils.GSON.toJsonTree(state).getAsJsonObject();
                // The layer name is left out for GeoJSON sources and passed only for other
                // sources.
                if (source instanceof GeoJsonSource) {
                    source.setFeatureState(null, featureId, json);
                } else {
                    source.setFeatureState(sourceLayer, featureId, json);
                }
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void sourceRemoveFeatureState(String sourceId, String sourceLayer, String featureId, String key, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Source source = controller.findFeatureStateSource(sourceId, sourceLayer, res);
            if (source != null) {
                if (source instanceof GeoJsonSource) {
                    source.removeFeatureState(null, featureId, key);
                } else {
                    source.removeFeatureState(sourceLayer, featureId, key);
                }
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void sourceGetFeatureState(String sourceId, String featureId, String sourceLayer, MethodChannel.Result result) {
        // Reading feature state goes through a FeatureQueryTask of kind 0.
        withStyle(result, new FeatureQueryTask(this, sourceId, featureId, sourceLayer, 0));
    }

    /** Replaces (or adds) one feature, by id, in a GeoJSON source. */
    public void sourceSetFeature(String sourceId, String featureJson, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            GeoJsonSource source = controller.findGeoJsonSource(sourceId, "setFeature", res);
            if (source != null) {
                Feature feature;
                try {
                    feature = Feature.fromJson(featureJson);
                } catch (RuntimeException e) {
                    MapLibreMapController.sendInvalidArgument(res, "Invalid feature: " + e.getMessage());
                    return kotlin.Unit.INSTANCE;
                }
                // setGeoJson sets the source's data to this one feature.
                source.setGeoJson(feature);
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- sources and images ----------------------------------------------------------------

    public void sourceAddGeoJson(String sourceId, String geojson, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // A duplicate id is refused up front with SOURCE_ALREADY_EXISTS rather than passed to
            // addSource.
            if (controller.style.getSource(sourceId) != null) {
                res.error("SOURCE_ALREADY_EXISTS", "Source " + sourceId + " already exists", null);
                return kotlin.Unit.INSTANCE;
            }
            controller.style.addSource(new GeoJsonSource(sourceId, geojson));
            // styleRemoveSource adds ids to removedSourceIds, so an id added again no longer
            // counts as removed.
            controller.removedSourceIds.remove(sourceId);
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void sourceSetGeoJson(String sourceId, String geojson, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            GeoJsonSource source = controller.findGeoJsonSource(sourceId, "setGeoJson", res);
            if (source != null) {
                source.setGeoJson(geojson);
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapEditGeoJsonSource(String sourceId, String geojson, MethodChannel.Result result) {
        // Takes the same path as sourceSetGeoJson, so both share its lookup and replies.
        sourceSetGeoJson(sourceId, geojson, result);
    }

    public void mapEditGeoJsonUrl(String sourceId, String url, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            GeoJsonSource source = controller.findGeoJsonSource(sourceId, "setUrl", res);
            if (source != null) {
                source.setUri(url);
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleAddSource(String sourceId, Map<?, ?> properties, MethodChannel.Result result) {
        // Adding a source goes through a StyleMutationTask of kind 0; setting layer properties
        // uses kind 1 of the same class.
        withMap(result, new StyleMutationTask(this, sourceId, properties, 0));
    }

    public void styleRemoveSource(String sourceId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // Only an existing source can be removed; an unknown id gets SOURCE_NOT_FOUND.
            if (controller.style.getSource(sourceId) == null) {
                res.error("SOURCE_NOT_FOUND", "Source " + sourceId + " not found", null);
                return kotlin.Unit.INSTANCE;
            }
            // After removal, the id is recorded as removed and any stored image-source corners for
            // it are dropped, keeping the controller's records in step with the style.
            controller.style.removeSource(sourceId);
            controller.removedSourceIds.add(sourceId);
            controller.imageSourceCoordinates.remove(sourceId);
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleAddImage(String name, byte[] bytes, boolean sdf, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // Null bytes and bytes BitmapFactory cannot decode end in the same INVALID_ARGUMENT
            // reply.
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                res.error("INVALID_ARGUMENT", "Image " + name + " could not be decoded", null);
                return kotlin.Unit.INSTANCE;
            }
            // The sdf flag marks the image as a signed-distance field, which symbol layers can
            // recolor.
            controller.style.addImage(name, bitmap, sdf);
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleAddImageSource(String imageSourceId, byte[] bytes, long length, CoordinateQuad coordinates, MethodChannel.Result result) {
        // The image source is added through an AddImageTask, which is given the bytes, their
        // length and the corners.
        withMap(result, new AddImageTask(this, imageSourceId, bytes, length, coordinates));
    }

    /** New corners and/or image for an existing image source. */
    public void styleUpdateImageSource(String imageSourceId, byte[] bytes, CoordinateQuad coordinates, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Source source = controller.style.getSource(imageSourceId);
            // A source with this id that is not an ImageSource is also reported as not found.
            if (!(source instanceof ImageSource)) {
                res.error("SOURCE_NOT_FOUND", "Image source " + imageSourceId + " not found", null);
                return kotlin.Unit.INSTANCE;
            }
            ImageSource image = (ImageSource) source;
            if (coordinates != null) {
                // Corners are checked in top-left, top-right, bottom-right, bottom-left order
                // before the source's corners are changed.
                if (MapLibreMapController.reportInvalidCoordinates(ImageSourceUtils.toCorners(coordinates), res)) {
                    return kotlin.Unit.INSTANCE;
                }
                image.setCoordinates(ImageSourceUtils.toLatLngQuad(coordinates));
                // The corners are also stored on the controller under the source id;
                // styleRemoveSource clears this same map.
                controller.imageSourceCoordinates.put(imageSourceId, ImageSourceUtils.toLatLngQuad(coordinates));
            }
            // Bytes and coordinates are each optional. Passing neither only checks that the image
            // source exists, then replies success.
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    res.error("INVALID_ARGUMENT", "Image for " + imageSourceId + " could not be decoded", null);
                    return kotlin.Unit.INSTANCE;
                }
                image.setImage(bitmap);
            }
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleGetSourceIds(MethodChannel.Result result) {
        withStyle(result, r -> {
            List<String> ids = new ArrayList<>();
            // Ids are listed in the order the style returns its sources.
            for (Source source : controller.style.getSources()) {
                ids.add(source.getId());
            }
            ((MethodChannel.Result) r).success(ids);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleGetSourceProperties(String sourceId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Source source = controller.style.getSource(sourceId);
            if (source == null) {
                res.error("SOURCE_NOT_FOUND", "Source " + sourceId + " not found", null);
                return kotlin.Unit.INSTANCE;
            }
            Map<String, Object> out = new HashMap<>();
            out.put("id", source.getId());
            // The type is the MapLibre class's simple name, e.g. GeoJsonSource, not a style-spec
            // type name.
            out.put("type", source.getClass().getSimpleName());
            out.put("attribution", source.getAttribution());
            out.put("isVolatile", source.isVolatile());
            if (source instanceof GeoJsonSource) {
                // Only GeoJSON sources add a uri entry.
                out.put("uri", ((GeoJsonSource) source).getUri());
            }
            // The properties are sent as JSON text, not as a map.
            res.success(ImageSourceUtils.GSON.toJson(out));
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- layers ----------------------------------------------------------------------------

    /** An image (raster) layer over an image source. */
    public void styleAddLayer(String layerId, String sourceId, Double minzoom, Double maxzoom, MethodChannel.Result result) {
        // Delegates to styleAddLayerBelow with a null below-layer id.
        styleAddLayerBelow(layerId, sourceId, null, minzoom, maxzoom, result);
    }

    public void styleAddLayerBelow(String layerId, String sourceId, String belowLayerId, Double minzoom, Double maxzoom, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // isLayerRejected is given the id, the type raster and the source; when it returns
            // true, this body sends nothing more.
            if (!controller.isLayerRejected(layerId, "raster", sourceId, null, res)) {
                // Raster layers added here get no extra properties; each zoom limit becomes a
                // float or stays null.
                controller.addRasterLayer(layerId, sourceId, toFloat(minzoom), toFloat(maxzoom), belowLayerId, new PropertyValue[0]);
                // onLayersChanged is called after each layer add, remove or move done directly in
                // this class.
                controller.onLayersChanged();
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleRemoveLayer(String layerId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // An unknown id gets a layer-not-found reply and nothing is removed.
            if (controller.style.getLayer(layerId) == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            controller.style.removeLayer(layerId);
            controller.onLayersChanged();
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Moves a layer below another one, or to the top when belowLayerId is null. */
    public void styleMoveLayer(String layerId, String belowLayerId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            // The below-layer is checked before anything moves, so a bad id leaves the layer where
            // it was.
            if (belowLayerId != null && controller.style.getLayer(belowLayerId) == null) {
                MapLibreMapController.sendLayerNotFound(res, belowLayerId);
                return kotlin.Unit.INSTANCE;
            }
            // A move is a remove followed by re-adding the same Layer object through
            // controller.addLayer.
            controller.style.removeLayer(layer);
            controller.addLayer(layer, belowLayerId);
            controller.onLayersChanged();
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Only six layer kinds take a filter here; any other kind, such as BackgroundLayer, makes this
     * return false with no change.
     */
    static boolean setFilterOn(Layer layer, Expression filter) {
        if (layer instanceof SymbolLayer) {
            ((SymbolLayer) layer).setFilter(filter);
        } else if (layer instanceof LineLayer) {
            ((LineLayer) layer).setFilter(filter);
        } else if (layer instanceof FillLayer) {
            ((FillLayer) layer).setFilter(filter);
        } else if (layer instanceof CircleLayer) {
            ((CircleLayer) layer).setFilter(filter);
        } else if (layer instanceof HeatmapLayer) {
            ((HeatmapLayer) layer).setFilter(filter);
        } else if (layer instanceof FillExtrusionLayer) {
            ((FillExtrusionLayer) layer).setFilter(filter);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Mirrors setFilterOn with the same six kinds. It gives null for every other kind and when no
     * filter is set.
     */
    static Expression filterOn(Layer layer) {
        if (layer instanceof SymbolLayer) return ((SymbolLayer) layer).getFilter();
        if (layer instanceof LineLayer) return ((LineLayer) layer).getFilter();
        if (layer instanceof FillLayer) return ((FillLayer) layer).getFilter();
        if (layer instanceof CircleLayer) return ((CircleLayer) layer).getFilter();
        if (layer instanceof HeatmapLayer) return ((HeatmapLayer) layer).getFilter();
        if (layer instanceof FillExtrusionLayer) return ((FillExtrusionLayer) layer).getFilter();
        return null;
    }

    public void styleSetFilter(String layerId, String filter, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            Expression expression;
            try {
                expression = filterOf(filter);
            } catch (IllegalArgumentException e) {
                MapLibreMapController.sendInvalidArgument(res, e.getMessage());
                return kotlin.Unit.INSTANCE;
            }
            // A null expression skips validateFilter and is passed on to setFilterOn as is.
            String problem = expression == null ? null : controller.validateFilter(expression);
            if (problem != null) {
                MapLibreMapController.sendInvalidArgument(res, problem);
            } else if (!setFilterOn(layer, expression)) {
                res.error("UNSUPPORTED_LAYER_TYPE", "Layer " + layerId + " takes no filter", null);
            } else {
                res.success(null);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public void mapSetLayerFilter(String layerId, String filter, MethodChannel.Result result) {
        // Alias of styleSetFilter.
        styleSetFilter(layerId, filter, result);
    }

    public void styleGetFilter(String layerId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            Expression expression = filterOn(layer);
            // The filter goes back as its JSON text, or as null when the layer has none or cannot
            // have one.
            res.success(expression == null ? null : expression.toJson().toString());
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Adds a layer of one of the source-backed kinds (symbol, line, circle, fill, ...). */
    void addTypedLayer(String type, String sourceId, String layerId, String belowLayerId, String sourceLayer,
                       Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            // Background layers have no source, so their check receives a null source id.
            if (controller.isLayerRejected(layerId, type, "background".equals(type) ? null : sourceId, sourceLayer, res)) {
                return kotlin.Unit.INSTANCE;
            }
            // A null array ends the body with no reply of its own.
            PropertyValue[] values = controller.buildLayerProperties(layerId, type, properties, res);
            if (values == null) {
                return kotlin.Unit.INSTANCE;
            }
            Expression expression;
            // The filter is parsed only after the properties are built, so property errors are
            // reported before filter errors.
            try {
                expression = filterOf(filter);
            } catch (IllegalArgumentException e) {
                MapLibreMapController.sendInvalidArgument(res, e.getMessage());
                return kotlin.Unit.INSTANCE;
            }
            Layer layer;
            // Any type outside the six named ones becomes a BackgroundLayer; this is how
            // backgroundLayerAdd ends up here.
            switch (type) {
                case "symbol": {
                    SymbolLayer l = new SymbolLayer(layerId, sourceId);
                    // A null sourceLayer leaves the layer's source layer unset; the same holds in
                    // each case below.
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                case "line": {
                    LineLayer l = new LineLayer(layerId, sourceId);
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                case "circle": {
                    CircleLayer l = new CircleLayer(layerId, sourceId);
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                case "fill": {
                    FillLayer l = new FillLayer(layerId, sourceId);
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                case "fill-extrusion": {
                    FillExtrusionLayer l = new FillExtrusionLayer(layerId, sourceId);
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                case "heatmap": {
                    HeatmapLayer l = new HeatmapLayer(layerId, sourceId);
                    if (sourceLayer != null) l.setSourceLayer(sourceLayer);
                    layer = l;
                    break;
                }
                default:
                    layer = new BackgroundLayer(layerId);
                    break;
            }
            // Properties are set before the filter and zoom limits, and the layer reaches the
            // style only after every check has passed.
            layer.setProperties(values);
            // A background layer could reach this error only with a filter, and backgroundLayerAdd
            // always passes null.
            if (expression != null && !setFilterOn(layer, expression)) {
                res.error("UNSUPPORTED_LAYER_TYPE", type + " layers take no filter", null);
                return kotlin.Unit.INSTANCE;
            }
            // Zoom limits are applied here without comparing min against max, unlike in
            // layerSetZoomRange.
            if (minzoom != null) layer.setMinZoom(minzoom.floatValue());
            if (maxzoom != null) layer.setMaxZoom(maxzoom.floatValue());
            controller.addLayer(layer, belowLayerId);
            controller.onLayersChanged();
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void symbolLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        // Each typed add method fixes the type string and forwards its arguments to addTypedLayer.
        addTypedLayer("symbol", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void lineLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        addTypedLayer("line", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void circleLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        addTypedLayer("circle", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void fillLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        addTypedLayer("fill", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void fillExtrusionLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        addTypedLayer("fill-extrusion", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void heatmapLayerAdd(String sourceId, String layerId, String belowLayerId, String sourceLayer, Double minzoom, Double maxzoom, Map<?, ?> properties, String filter, MethodChannel.Result result) {
        addTypedLayer("heatmap", sourceId, layerId, belowLayerId, sourceLayer, minzoom, maxzoom, properties, filter, result);
    }

    public void backgroundLayerAdd(String layerId, String belowLayerId, Double minzoom, Double maxzoom, Map<?, ?> properties, MethodChannel.Result result) {
        // Background layers take no source, source layer or filter, so those are null.
        addTypedLayer("background", null, layerId, belowLayerId, null, minzoom, maxzoom, properties, null, result);
    }

    public void rasterLayerAdd(String sourceId, String layerId, String belowLayerId, Double minzoom, Double maxzoom, Map<?, ?> properties, MethodChannel.Result result) {
        // Layers built on raster-style sources go through StyleLayerAdder with a kind code: 1
        // here, 0 for hillshade, 2 for color relief.
        withMap(result, new StyleLayerAdder(this, sourceId, layerId, belowLayerId, minzoom, maxzoom, properties, 1));
    }

    public void hillshadeLayerAdd(String sourceId, String layerId, String belowLayerId, Double minzoom, Double maxzoom, Map<?, ?> properties, MethodChannel.Result result) {
        withMap(result, new StyleLayerAdder(this, sourceId, layerId, belowLayerId, minzoom, maxzoom, properties, 0));
    }

    public void colorReliefLayerAdd(String sourceId, String layerId, String belowLayerId, Double minzoom, Double maxzoom, Map<?, ?> properties, MethodChannel.Result result) {
        withMap(result, new StyleLayerAdder(this, sourceId, layerId, belowLayerId, minzoom, maxzoom, properties, 2));
    }

    public void layerSetProperties(String layerId, Map<?, ?> properties, MethodChannel.Result result) {
        withMap(result, new StyleMutationTask(this, layerId, properties, 1));
    }

    public void layerSetVisibility(String layerId, boolean visible, MethodChannel.Result result) {
        // Single and batch visibility go through StyleAction with kinds 0 and 2; kind 1 is the
        // content-inset update.
        withMap(result, new StyleAction(this, layerId, visible, 0));
    }

    public void layerSetVisibilityBatch(List<?> layerIds, boolean visible, MethodChannel.Result result) {
        withMap(result, new StyleAction(this, layerIds, visible, 2));
    }

    public void layerGetVisibility(String layerId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            PropertyValue<String> visibility = layer.getVisibility();
            // A layer counts as visible unless its visibility is exactly none; an unset value
            // reads as visible.
            res.success(visibility == null || visibility.getValue() == null || !"none".equals(visibility.getValue()));
            return kotlin.Unit.INSTANCE;
        });
    }

    public void layerSetZoomRange(String layerId, Double minzoom, Double maxzoom, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            // The two limits are compared only when both are given. For example, 10 and 5 are
            // refused, while 10 alone is applied even if the current maxzoom is lower.
            if (minzoom != null && maxzoom != null && minzoom > maxzoom) {
                res.error("INVALID_ARGUMENT", "minzoom " + minzoom + " is above maxzoom " + maxzoom, null);
                return kotlin.Unit.INSTANCE;
            }
            if (minzoom != null) layer.setMinZoom(minzoom.floatValue());
            if (maxzoom != null) layer.setMaxZoom(maxzoom.floatValue());
            res.success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleGetLayerIds(MethodChannel.Result result) {
        withStyle(result, r -> {
            List<String> ids = new ArrayList<>();
            for (Layer layer : controller.style.getLayers()) {
                ids.add(layer.getId());
            }
            ((MethodChannel.Result) r).success(ids);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleGetLayerProperties(String layerId, MethodChannel.Result result) {
        withStyle(result, r -> {
            MethodChannel.Result res = (MethodChannel.Result) r;
            Layer layer = controller.style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(res, layerId);
                return kotlin.Unit.INSTANCE;
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", layer.getId());
            // The JSON gets type, zoom limits and filter first, then every property MapLibre
            // reports for the layer, then its visibility, all written through AppUtils.
            json.addProperty("type", AppUtils.layerTypeName(layer));
            AppUtils.addJsonField(json, new PropertyValue<>("minzoom", layer.getMinZoom()));
            AppUtils.addJsonField(json, new PropertyValue<>("maxzoom", layer.getMaxZoom()));
            AppUtils.addJsonField(json, new PropertyValue<>("filter", filterOn(layer)));
            for (Map.Entry<String, Object> property : layer.getProperties().entrySet()) {
                AppUtils.addJsonField(json, new PropertyValue<>(property.getKey(), property.getValue()));
            }
            AppUtils.addLayerVisibility(layer, json);
            // Sent as JSON text.
            res.success(json.toString());
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- style-wide ------------------------------------------------------------------------

    public void styleSetStyle(String styleString, MethodChannel.Result result) {
        withMap(result, r -> {
            // Uses withMap rather than withStyle, so a style can be set while the current one is
            // missing or still loading; success is sent once setStyleString returns.
            controller.setStyleString(styleString);
            ((MethodChannel.Result) r).success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleSetLight(Map<?, ?> light, MethodChannel.Result result) {
        // The light map goes to a PluginCallHandler of kind 4.
        withMap(result, new PluginCallHandler(4, this, light));
    }

    public void styleSetGlobalStateProperty(String name, Object value, MethodChannel.Result result) {
        withStyle(result, r -> {
            // Stored in controller.globalState under its name, replacing any earlier value.
            controller.globalState.put(name, value);
            ((MethodChannel.Result) r).success(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public void styleGetGlobalState(MethodChannel.Result result) {
        withStyle(result, r -> {
            ((MethodChannel.Result) r).success(new HashMap<>(controller.globalState));
            return kotlin.Unit.INSTANCE;
        });
    }
}
