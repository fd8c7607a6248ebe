/*
 * Deferred map operation run with a Flutter MethodChannel.Result, chosen by kind: 0 reads a
 * feature's state, 1 queries a source's features, and any other value moves the camera. The three
 * Object fields change meaning with kind and are cast to the types the chosen method expects, so a
 * caller must pass them in the matching order. Each branch reads the controller held by mapHolder
 * and answers through the result, returning Unit so the task fits a Kotlin Function1.
 */
package app.map.bridge;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.maplibre.android.style.expressions.Expression;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.CustomGeometrySource;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.VectorSource;

public final class FeatureQueryTask implements Function1 {
    public final int kind;
    public final MapHostApi mapHolder;
    public final Object input;
    public final Object extra;
    public final Object option;

    public FeatureQueryTask(MapHostApi mapHolder, Object input, Object extra, Object option, int kind) {
        this.kind = kind;
        this.mapHolder = mapHolder;
        this.input = input;
        this.extra = extra;
        this.option = option;
    }

    @Override
    public final Object invoke(Object arg) {
        MethodChannel.Result result = (MethodChannel.Result) arg;
        switch (this.kind) {
            case 0: {
                return this.getFeatureState(result);
            }
            case 1: {
                return this.querySourceFeatures(result);
            }
        }
        return this.moveCamera(result);
    }

    private Object moveCamera(MethodChannel.Result result) {
        CameraUpdate update = (CameraUpdate) this.input;
        // For camera moves, input is the CameraUpdate, extra the duration and option the Easing.
        Long duration = (Long) this.extra;
        Easing easing = (Easing) this.option;
        MapLibreMapController controller = this.mapHolder.controller;
        org.maplibre.android.camera.CameraUpdate cameraUpdate = controller.toCameraUpdate(update, result);
        // A null conversion sends no reply from this method; toCameraUpdate was handed the result.
        if (cameraUpdate != null) {
            Integer cameraAnimationDuration = null;
            if (duration != null) {
                cameraAnimationDuration = AlarmScheduler.toInt(duration);
            }
            boolean animated = easing != Easing.LINEAR;
            // A missing or non-positive duration falls back to an animated 300 ms ease. Otherwise
            // the easing decides: duration 500 with LINEAR gives easeCamera(update, 500, false),
            // and any other easing gives easeCamera(update, 500, true).
            if (cameraAnimationDuration == null || cameraAnimationDuration <= 0) {
                controller.map.easeCamera(cameraUpdate, 300, true, new CameraUpdateCallback(result, 0));
            } else {
                controller.map.easeCamera(cameraUpdate, cameraAnimationDuration, animated, new CameraUpdateCallback(result, 0));
            }
        }
        return Unit.INSTANCE;
    }

    private Object getFeatureState(MethodChannel.Result result) {
        // Here input is the source id, extra the feature id and option the source layer.
        String sourceId = (String) this.input;
        String featureId = (String) this.extra;
        String sourceLayer = (String) this.option;
        Source source = this.mapHolder.controller.findFeatureStateSource(sourceId, sourceLayer, result);
        if (source != null) {
            String stateJson;
            com.google.gson.JsonObject state;
            // Vector sources need a source layer, so a null one throws; other sources are read as
            // GeoJSON with no layer.
            if (source instanceof VectorSource) {
                VectorSource vectorSource = (VectorSource) source;
                Objects.requireNonNull(sourceLayer);
                state = vectorSource.getFeatureState(sourceLayer, featureId);
            } else {
                GeoJsonSource geoJsonSource = (GeoJsonSource) source;
                state = geoJsonSource.getFeatureState(null, featureId);
            }
            // A feature with no state is answered with null rather than an error.
            if (state != null) {
                stateJson = state.toString();
            } else {
                stateJson = null;
            }
            result.success(stateJson);
        }
        return Unit.INSTANCE;
    }

    private Object querySourceFeatures(MethodChannel.Result result) {
        String sourceId = (String) this.input;
        String sourceLayer = (String) this.extra;
        String filter = (String) this.option;
        MapLibreMapController controller = this.mapHolder.controller;
        Style style = controller.style;
        // The style must be present and fully loaded before any source lookup.
        if (style == null || !style.isFullyLoaded()) {
            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
            return Unit.INSTANCE;
        }
        Source source = style.getSource(sourceId);
        Expression filterPred = null;
        try {
            // A null filter means no filter, and JSON that is not an array is also ignored,
            // leaving filterPred null.
            if (filter != null) {
                JsonElement jsonElement = ImageSourceUtils.parseJson(filter);
                // Only a JSON array is taken as a filter expression
                if (jsonElement.isJsonArray()) {
                    filterPred = MapLibreMapController.parseFilter(jsonElement);
                }
            }
        }
        catch (IllegalArgumentException e) {
            MapLibreMapController.sendInvalidArgument(result, e.getMessage());
            return Unit.INSTANCE;
        }
        String filterError;
        // validateFilter returns an error message, or null when the expression passes.
        if (filterPred != null && (filterError = controller.validateFilter(filterPred)) != null) {
            MapLibreMapController.sendInvalidArgument(result, filterError);
            return Unit.INSTANCE;
        }
        // Picks the query by source type: GeoJSON and custom geometry sources take only the
        // filter, a vector source also needs a source layer, and a missing source or a vector
        // source without a layer yields an empty list.
        List features = source instanceof GeoJsonSource ? ((GeoJsonSource) source).querySourceFeatures(filterPred) : (source instanceof CustomGeometrySource ? ((CustomGeometrySource) source).querySourceFeatures(filterPred) : (source instanceof VectorSource && sourceLayer != null ? ((VectorSource) source).querySourceFeatures(new String[]{sourceLayer}, filterPred) : Collections.EMPTY_LIST));
        result.success(MapLibreMapController.featuresToJson(features));
        return Unit.INSTANCE;
    }
}
