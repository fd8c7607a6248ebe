/*
 * A callback whose work is chosen by kind. Kinds 0 to 2 take a Flutter result and act on the
 * MapHostApi target's map: kind 0 shows or hides one layer, kind 1 applies camera padding, and
 * kind 2 shows or hides a list of layers and replies with the ids not found. Kind 3, made by the
 * second constructor, takes a JsPromptResultHolder and either hands its error to
 * ApiContext.throwError or passes its paths as Uris to a ValueCallback. enabled means visible for
 * the layer kinds, animate for padding, and deliver for kind 3.
 */
package app.map.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.maplibre.android.style.layers.Layer;

import org.maplibre.android.camera.CameraUpdateFactory;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;
import org.maplibre.android.style.layers.PropertyFactory;
import sos.bridge.ApiContext;
import sos.bridge.JsPromptHolder;
import sos.bridge.JsPromptResultHolder;

public final class StyleAction implements Function1 {
    /**
     * A MapHostApi for kinds 0 to 2, a JsPromptHolder for kind 3.
     */
    public final Object target;
    /**
     * Kind 0: a layer id; kind 1: an EdgePadding; kind 2: a list of layer ids; kind 3: the
     * ValueCallback for the Uris.
     */
    public final Object extra;
    public final boolean enabled;
    public final int kind;

    /**
     * invoke casts extra by kind, so the caller must pass the kind that matches extra's type.
     */
    public StyleAction(MapHostApi target, Object extra, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.enabled = enabled;
    }

    public StyleAction(JsPromptHolder target, boolean enabled, ValueCallback extra) {
        this.kind = 3;
        this.target = target;
        this.enabled = enabled;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg) {
        // Visibility used when enabled is false.
        String visibility = "none";
        boolean enabled = this.enabled;
        int kind = this.kind;
        Object target = this.target;
        Object extra = this.extra;
        switch (kind) {
            case 0:
                MapHostApi mapHolder = (MapHostApi) target;
                String layerId = (String) extra;
                MethodChannel.Result result = (MethodChannel.Result) arg;
                result.getClass();
                MapLibreMapController mapController = mapHolder.controller;
                org.maplibre.android.maps.Style style = mapController.style;
                // Kinds 0 and 2 change no layer until the style is fully loaded.
                if (style == null || !style.isFullyLoaded()) {
                    result.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                } else {
                    Layer layer = style.getLayer(layerId);
                    if (layer == null) {
                        // A missing layer is reported through reportLayerNotFound and nothing
                        // changes.
                        MapLibreMapController.reportLayerNotFound(result, layerId);
                    } else {
                        layer.setProperties(PropertyFactory.visibility(enabled ? "visible" : visibility));
                        result.success(null);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                MapHostApi mapHolder2 = (MapHostApi) target;
                EdgePadding padding = (EdgePadding) extra;
                MethodChannel.Result result2 = (MethodChannel.Result) arg;
                result2.getClass();
                MapLibreMapController mapController2 = mapHolder2.controller;
                // Scales each logical side by density and truncates to an int; example: left 10 at
                // density 2.75 gives 27.
                float density = mapController2.density;
                // Padding in left, top, right, bottom order, scaled to pixels.
                double[] paddingValues = {(int) ((float) padding.left * density), (int) ((float) padding.top * density), (int) ((float) padding.right * density), (int) ((float) padding.bottom * density)};
                org.maplibre.android.camera.CameraUpdate paddingUpdate = CameraUpdateFactory.paddingTo(paddingValues);
                org.maplibre.android.maps.MapLibreMap map = mapController2.map;
                // The animation lasts 300 milliseconds; both paths report completion to the result
                // through a CameraUpdateCallback.
                if (enabled) {
                    map.animateCamera(paddingUpdate, 300, new CameraUpdateCallback(result2, 0));
                } else {
                    map.moveCamera(paddingUpdate, new CameraUpdateCallback(result2, 0));
                }
                return Unit.INSTANCE;
            case 2:
                MapHostApi mapHostApi = (MapHostApi) target;
                List list = (List) extra;
                MethodChannel.Result result3 = (MethodChannel.Result) arg;
                result3.getClass();
                MapLibreMapController mapController3 = mapHostApi.controller;
                // An empty list is answered with an empty list, before the style is even checked.
                if (list.isEmpty()) {
                    result3.success(new ArrayList());
                } else {
                    org.maplibre.android.maps.Style currentStyle = mapController3.style;
                    if (currentStyle != null && currentStyle.isFullyLoaded()) {
                        if (enabled) {
                            visibility = "visible";
                        }
                        // Every found layer gets the same visibility; each missing id is listed
                        // once in first-seen order. Example: ids a, x, x with only x missing reply
                        // [x].
                        ArrayList missingIds = new ArrayList();
                        for (String id : (List<String>) list) {
                            Layer foundLayer = mapController3.style.getLayer(id);
                            if (foundLayer == null) {
                                if (!missingIds.contains(id)) {
                                    missingIds.add(id);
                                }
                            } else {
                                foundLayer.setProperties(PropertyFactory.visibility(visibility));
                            }
                        }
                        result3.success(missingIds);
                    } else {
                        result3.error("STYLE_NOT_READY", "Style is null or not fully loaded. Has onStyleLoaded() already been invoked?", null);
                    }
                }
                return Unit.INSTANCE;
            default:
                JsPromptHolder jsPromptHolder = (JsPromptHolder) target;
                ValueCallback valueCallback = (ValueCallback) extra;
                JsPromptResultHolder jsPromptResultHolder = (JsPromptResultHolder) arg;
                // A failed result passes its error to ApiContext.throwError and no paths are
                // delivered.
                if (jsPromptResultHolder.failed) {
                    Throwable error = jsPromptResultHolder.error;
                    error.getClass();
                    jsPromptHolder.owner.apiContext.getClass();
                    ApiContext.throwError(error);
                } else {
                    List paths = (List) jsPromptResultHolder.value;
                    paths.getClass();
                    // Paths are parsed into Uris in order and delivered only when enabled;
                    // otherwise this code never calls the callback.
                    if (enabled) {
                        Uri[] uris = new Uri[paths.size()];
                        for (int index = 0; index < paths.size(); index++) {
                            uris[index] = Uri.parse((String) paths.get(index));
                        }
                        valueCallback.onReceiveValue(uris);
                    }
                }
                // Kind 3 returns null rather than Unit.INSTANCE.
                return null;
        }
    }
}
