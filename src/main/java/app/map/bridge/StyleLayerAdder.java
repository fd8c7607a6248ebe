/*
 * Adds one style layer to the map controller's current style and reports the outcome to the
 * Flutter method-call result passed as invoke's argument. Kind 0 builds a hillshade layer, kind 1
 * a raster layer through controller.addRasterLayer, and any other kind a color-relief layer. Every
 * branch first asks the controller whether the layer is rejected, then turns options into
 * properties. Only after the layer is inserted does it notify the controller of changed layers and
 * reply with success(null). invoke always returns Unit.INSTANCE.
 */
package app.map.bridge;

import android.util.Log;

import kotlin.jvm.functions.Function1;

import java.util.Map;

import kotlin.Unit;

import org.maplibre.android.style.layers.PropertyValue;

import io.flutter.plugin.common.MethodChannel;

import org.maplibre.android.style.layers.ColorReliefLayer;
import org.maplibre.android.style.layers.HillshadeLayer;
import org.maplibre.android.style.layers.Layer;

public final class StyleLayerAdder implements Function1 {
    /**
     * Set at construction: 0 is hillshade, 1 is raster, and anything else is color-relief.
     */
    public final int kind;
    public final MapHostApi plugin;
    public final String sourceId;
    public final String layerId;
    public final String beforeLayerId;
    // The layer's optional min and max zoom (setMinZoom/setMaxZoom).
    public final Double minZoom;
    public final Double maxZoom;
    /**
     * Raw layer options, which buildLayerProperties turns into PropertyValue entries for the
     * chosen layer type.
     */
    public final Map options;

    public StyleLayerAdder(MapHostApi plugin, String sourceId, String layerId, String beforeLayerId, Double minZoom, Double maxZoom, Map options, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.sourceId = sourceId;
        this.layerId = layerId;
        this.beforeLayerId = beforeLayerId;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.options = options;
    }

    @Override
    public final Object invoke(Object argument) {
        switch(this.kind) {
            case 0: {
                // argument must be a MethodChannel.Result, or the cast throws ClassCastException.
                MethodChannel.Result result = (MethodChannel.Result)argument;
                // Throws NullPointerException on a null result before the controller is touched.
                result.getClass();
                MapLibreMapController controller = this.plugin.controller;
                // The type string matches the layer built below. On rejection this method sends no
                // reply of its own.
                if(!controller.isLayerRejected(this.layerId, "hillshade", this.sourceId, null, result)) {
                    PropertyValue[] properties = controller.buildLayerProperties(this.layerId, "hillshade", this.options, result);
                    // A null array means the options could not be built. This method then adds no
                    // layer and sends no reply itself.
                    if(properties != null) {
                        Double minZoomValue = this.minZoom;
                        // Min and max zoom are optional and are narrowed from Double to Float. A
                        // null value skips the matching setter.
                        Float minZoom = minZoomValue == null ? null : Float.valueOf(minZoomValue.floatValue());
                        Double maxZoomValue = this.maxZoom;
                        Float maxZoom = maxZoomValue == null ? null : Float.valueOf(maxZoomValue.floatValue());
                        org.maplibre.android.maps.Style style = controller.style;
                        // A null or not fully loaded style gets a STYLE_NOT_READY error instead of
                        // an exception, and no layer is created.
                        if(style != null && style.isFullyLoaded()) {
                            Layer layer = new HillshadeLayer(this.layerId, this.sourceId);
                            // The option properties are applied first, then the explicit min and
                            // max zoom.
                            layer.setProperties(properties);
                            if(minZoom != null) {
                                layer.setMinZoom(minZoom);
                            }

                            if(maxZoom != null) {
                                layer.setMaxZoom(maxZoom);
                            }

                            org.maplibre.android.maps.Style currentStyle = controller.style;
                            String beforeId = this.beforeLayerId;
                            // With a beforeLayerId the layer goes through addLayerBelow; without
                            // one it goes through addLayer.
                            if(beforeId != null) {
                                currentStyle.addLayerBelow(layer, beforeId);
                            }
                            else {
                                currentStyle.addLayer(layer);
                            }

                            // The controller is told the layers changed before the caller gets
                            // success, so that synchronous work has finished by the time the reply
                            // goes out.
                            controller.onLayersChanged();
                            result.success(null);
                        }
                        else {
                            Log.w("MapLibreMapController", "addHillshadeLayer: style not ready, skipping");
                            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                        }
                    }
                }

                return Unit.INSTANCE;
            }
            // Raster differs from the other kinds: the style readiness check and the insertion
            // happen inside controller.addRasterLayer, which gets the narrowed zooms and
            // beforeLayerId.
            case 1: {
                MethodChannel.Result result = (MethodChannel.Result)argument;
                result.getClass();
                MapLibreMapController controller = this.plugin.controller;
                if(!controller.isLayerRejected(this.layerId, "raster", this.sourceId, null, result)) {
                    PropertyValue[] properties = controller.buildLayerProperties(this.layerId, "raster", this.options, result);
                    if(properties != null) {
                        Double minZoomValue = this.minZoom;
                        // Example: a minZoom of 14.5 becomes 14.5f, and a value with no exact
                        // float form is rounded to the nearest float.
                        Float minZoom = minZoomValue == null ? null : Float.valueOf(minZoomValue.floatValue());
                        Double maxZoomValue = this.maxZoom;
                        Float maxZoom = maxZoomValue == null ? null : Float.valueOf(maxZoomValue.floatValue());
                        String beforeId = this.beforeLayerId;
                        // A false return is reported as STYLE_NOT_READY, without the warning log
                        // the other kinds write.
                        if(!controller.addRasterLayer(this.layerId, this.sourceId, minZoom, maxZoom, beforeId, properties)) {
                            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                        }
                        else {
                            // On success the order matches the other kinds: first the
                            // layers-changed notice, then success(null).
                            controller.onLayersChanged();
                            result.success(null);
                        }
                    }
                }

                return Unit.INSTANCE;
            }
            // Any kind other than 0 or 1 lands here and follows the hillshade steps with a
            // ColorReliefLayer.
            default: {
                MethodChannel.Result result = (MethodChannel.Result)argument;
                result.getClass();
                MapLibreMapController controller = this.plugin.controller;
                if(!controller.isLayerRejected(this.layerId, "color-relief", this.sourceId, null, result)) {
                    PropertyValue[] properties = controller.buildLayerProperties(this.layerId, "color-relief", this.options, result);
                    if(properties != null) {
                        Double minZoomValue = this.minZoom;
                        Float minZoom = minZoomValue == null ? null : Float.valueOf(minZoomValue.floatValue());
                        Double maxZoomValue = this.maxZoom;
                        Float maxZoom = maxZoomValue == null ? null : Float.valueOf(maxZoomValue.floatValue());
                        org.maplibre.android.maps.Style style = controller.style;
                        // Same readiness guard as kind 0: no layer is created unless the style
                        // exists and is fully loaded.
                        if(style != null && style.isFullyLoaded()) {
                            // The layer takes the constructor's layerId and sourceId, and its
                            // properties are set before the zooms, as in kind 0.
                            Layer layer = new ColorReliefLayer(this.layerId, this.sourceId);
                            layer.setProperties(properties);
                            if(minZoom != null) {
                                layer.setMinZoom(minZoom);
                            }

                            if(maxZoom != null) {
                                layer.setMaxZoom(maxZoom);
                            }

                            org.maplibre.android.maps.Style currentStyle = controller.style;
                            String beforeId = this.beforeLayerId;
                            if(beforeId != null) {
                                currentStyle.addLayerBelow(layer, beforeId);
                            }
                            else {
                                currentStyle.addLayer(layer);
                            }

                            controller.onLayersChanged();
                            result.success(null);
                        }
                        else {
                            Log.w("MapLibreMapController", "addColorReliefLayer: style not ready, skipping");
                            result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                        }
                    }
                }

                // Unit.INSTANCE is returned on every path, and the outcome travels only through
                // result.
                return Unit.INSTANCE;
            }
        }
    }
}
