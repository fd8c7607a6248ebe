/*
 * Deferred style edit run with a Flutter MethodChannel.Result: kind 0 adds a source built from a
 * property map, any other kind applies the map as properties of an existing layer, and sourceId
 * then holds the layer id. Both paths first require a fully loaded style and answer through the
 * result with success(null) or an error code. Adding a source also keeps the controller's
 * removedSourceIds and imageSourceCoordinates in step with the style.
 */
package app.map.bridge;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;
import app.support.Strings;
import app.util.AppUtils;
import org.maplibre.android.style.layers.PropertyValue;

import kotlin.Unit;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.Source;

public final class StyleMutationTask implements Function1 {
    public final int kind;
    public final MapHostApi mapHolder;
    public final String sourceId;
    public final Map properties;

    public StyleMutationTask(MapHostApi mapHolder, String sourceId, Map properties, int kind) {
        this.kind = kind;
        this.mapHolder = mapHolder;
        this.sourceId = sourceId;
        this.properties = properties;
    }

    @Override
    public final Object invoke(Object arg) {
        MethodChannel.Result result = (MethodChannel.Result) arg;
        switch (this.kind) {
            case 0: {
                return this.addSource(result);
            }
        }
        return this.setLayerProperties(result);
    }

    private Object addSource(MethodChannel.Result result) {
        MapLibreMapController controller = this.mapHolder.controller;
        Style style = controller.style;
        if (style != null && style.isFullyLoaded()) {
            Object type = this.properties.get("type");
            // Checks run in order: a missing or non-string type, the "video" type, then any type
            // without an entry in MapSourceParser.sourceTypes, each reported as
            // UNSUPPORTED_SOURCE_TYPE.
            if (!(type instanceof String)) {
                result.error("UNSUPPORTED_SOURCE_TYPE", Strings.concat("Source '", sourceId, "' has no type."), null);
            } else if ("video".equals(type)) {
                result.error("UNSUPPORTED_SOURCE_TYPE",
                        Strings.concat("Source '", sourceId,
                        "' is a video source. Video sources are only supported on web."), null);
            } else {
                String sourceType = (String) type;
                if (!MapSourceParser.sourceTypes.containsKey(sourceType)) {
                    result.error("UNSUPPORTED_SOURCE_TYPE",
                            "Source '" + sourceId + "' has the type '" + type
                            + "', which this platform does not support.", null);
                } else {
                    Source source = buildSource(sourceId, sourceType, this.properties);
                    if (source == null) {
                        result.error("INVALID_ARGUMENT",
                                "Source '" + sourceId + "' cannot be built from its properties as a '" + sourceType
                                + "' source.", null);
                    } else {
                        // After adding, the id is dropped from removedSourceIds; image sources
                        // record their corner quad, while any other type clears a stale entry
                        // under the same id.
                        controller.style.addSource(source);
                        controller.removedSourceIds.remove(sourceId);
                        HashMap imageSourceCoordinates = controller.imageSourceCoordinates;
                        if (source instanceof ImageSource) {
                            imageSourceCoordinates.put(sourceId,
                                    MapSourceParser.toLatLngQuad(this.properties.get("coordinates")));
                        } else {
                            imageSourceCoordinates.remove(sourceId);
                        }
                        result.success(null);
                    }
                }
            }
        } else {
            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
        }
        return Unit.INSTANCE;
    }

    // Returns null when the properties cannot describe a source of the given type.
    private static Source buildSource(String sourceId, String sourceType, Map properties) {
        // Image properties are checked before the builder runs, so bad corners give
        // INVALID_ARGUMENT without reaching the builder.
        if ("image".equals(sourceType) && !hasValidImageProperties(properties)) {
            return null;
        }
        SourceBuilder builder = (SourceBuilder) MapSourceParser.sourceTypes.get(sourceType);
        if (builder == null) {
            return null;
        }
        Source source;
        // An exception from the builder is logged and turned into null, which addSource reports as
        // INVALID_ARGUMENT.
        try {
            source = builder.build(sourceId, properties);
        } catch (RuntimeException e) {
            Log.w("SourcePropertyConverter", "buildSource: cannot build source '" + sourceId + "'", e);
            return null;
        }
        if (source == null) {
            return null;
        }
        Object isVolatile = properties.get("volatile");
        // The volatile flag is set only when the key is present; it must then hold a Boolean.
        if (isVolatile != null) {
            source.setVolatile((Boolean) isVolatile);
        }
        return source;
    }

    // An image source needs a non-empty url and four [longitude, latitude] corners.
    private static boolean hasValidImageProperties(Map properties) {
        Object url = properties.get("url");
        // A url that is missing, not a string or empty fails at once.
        if (!(url instanceof String) || ((String) url).isEmpty()) {
            return false;
        }
        Object coordinates = properties.get("coordinates");
        if (!(coordinates instanceof List)) {
            return false;
        }
        List corners = (List) coordinates;
        // Exactly four corners are needed, for example [[-122.5, 37.8], [-122.3, 37.8], [-122.3,
        // 37.7], [-122.5, 37.7]].
        if (corners.size() != 4) {
            return false;
        }
        // Every corner must be a two-number list; the first bad corner returns false.
        for (Object corner : corners) {
            if (corner instanceof List) {
                List pair = (List) corner;
                if (pair.size() == 2) {
                    Object first = pair.get(0);
                    Object second = pair.get(1);
                    if (first instanceof Number && second instanceof Number) {
                        double longitude = ((Number) first).doubleValue();
                        double latitude = ((Number) second).doubleValue();
                        // Longitude must be finite but has no range limit, while latitude must lie
                        // within -90 to 90 inclusive; a NaN latitude fails both comparisons. A
                        // corner of [200, 45] passes, [10, 91] does not.
                        if (!Double.isNaN(longitude)
                                && !Double.isInfinite(longitude)
                                && latitude >= -90.0 && latitude <= 90.0) {
                            continue;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    private Object setLayerProperties(MethodChannel.Result result) {
        MapLibreMapController controller = this.mapHolder.controller;
        Style style = controller.style;
        if (style != null && style.isFullyLoaded()) {
            // In this branch sourceId names a layer, and a missing layer is reported through
            // sendLayerNotFound.
            String layerId = this.sourceId;
            Layer layer = style.getLayer(layerId);
            if (layer == null) {
                MapLibreMapController.sendLayerNotFound(result, layerId);
            } else {
                // Layers for which AppUtils.layerTypeName gives no name are rejected.
                String layerType = AppUtils.layerTypeName(layer);
                if (layerType == null) {
                    result.error("UNSUPPORTED_LAYER_TYPE", "Layer type not supported", null);
                } else {
                    PropertyValue[] layerProperties = controller.buildLayerProperties(layerId, layerType, this.properties, result);
                    // A null array sends no reply here; buildLayerProperties received the result.
                    if (layerProperties != null) {
                        // All properties are applied in one call, and success is sent only
                        // afterwards.
                        layer.setProperties(layerProperties);
                        result.success(null);
                    }
                }
            }
        } else {
            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
        }
        return Unit.INSTANCE;
    }
}
