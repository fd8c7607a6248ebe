// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.maplibre.android.style.layers.BackgroundLayer;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.ColorReliefLayer;
import org.maplibre.android.style.layers.FillExtrusionLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.HillshadeLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SourceLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.light.Light;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.RasterDemSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.TileSet;
import org.maplibre.android.style.sources.VectorSource;

/** A loaded style: ordered layers, sources and images by id. */
public class Style {
    public static final String MAPLIBRE_STREETS = "https://demotiles.maplibre.org/style.json";

    private final Builder builder;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, Boolean> sdfImages = new HashMap<>();
    private final Light light = new Light();
    private boolean fullyLoaded;
    private final MapLibreMap map;

    Style(Builder builder, MapLibreMap map) {
        this.builder = builder;
        this.map = map;
    }

    public String getUri() { return builder.styleUri == null ? "" : builder.styleUri; }

    public String getJson() { return builder.styleJson == null ? "" : builder.styleJson; }

    public boolean isFullyLoaded() { return fullyLoaded; }

    void onWillStartLoadingMap() { fullyLoaded = false; }

    void onDidFinishLoadingStyle() {
        if (builder.styleJson != null) {
            loadJson(builder.styleJson);
        } else if (builder.styleUri != null && (builder.styleUri.startsWith("file:") || builder.styleUri.startsWith("/"))) {
            // Local style files are read; remote urls are not fetched, so such a style starts empty.
            try {
                java.io.File file = builder.styleUri.startsWith("/") ? new java.io.File(builder.styleUri)
                        : new java.io.File(java.net.URI.create(builder.styleUri));
                loadJson(new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                org.maplibre.android.log.Logger.e("Mbgl-Style", "Cannot read style " + builder.styleUri, e);
            }
        }
        for (Source s : builder.sources) addSource(s);
        for (Builder.LayerWrapper w : builder.layers) {
            if (w.below != null) addLayerBelow(w.layer, w.below);
            else if (w.above != null) addLayerAbove(w.layer, w.above);
            else if (w.index >= 0) addLayerAt(w.layer, w.index);
            else addLayer(w.layer);
        }
        images.putAll(builder.images);
        fullyLoaded = true;
    }

    void clear() {
        fullyLoaded = false;
        for (Layer l : layers) l.setDetached();
        layers.clear();
        sources.clear();
        images.clear();
    }

    private void validateState(String method) {
        if (!fullyLoaded) {
            throw new IllegalStateException(String.format(
                    "Calling %s when a newer style is loading/has loaded.", method));
        }
    }

    // Layers

    public List<Layer> getLayers() {
        validateState("getLayers");
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        validateState("getLayer");
        for (Layer l : layers) if (l.getId().equals(id)) return l;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    private int indexOf(String id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getId().equals(id)) return i;
        return -1;
    }

    private void checkNew(Layer layer) {
        if (indexOf(layer.getId()) >= 0) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
    }

    /**
     * Unlike MapLibre, which throws IllegalStateException from its layer add and remove calls
     * while no style is fully loaded, this stub's layer add and remove methods run in any state.
     * Here only the layer getters and the source and image calls check the loaded flag.
     */
    public void addLayer(Layer layer) {
        checkNew(layer);
        layers.add(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        checkNew(layer);
        int i = indexOf(below);
        if (i < 0) throw new CannotAddLayerException("Could not find layer " + below + " to add layer " + layer.getId() + " below it");
        layers.add(i, layer);
    }

    public void addLayerAbove(Layer layer, String above) {
        checkNew(layer);
        int i = indexOf(above);
        if (i < 0) throw new CannotAddLayerException("Could not find layer " + above + " to add layer " + layer.getId() + " above it");
        layers.add(i + 1, layer);
    }

    public void addLayerAt(Layer layer, int index) {
        checkNew(layer);
        if (index < 0 || index > layers.size()) {
            throw new CannotAddLayerException("Cannot add layer at index " + index + " of " + layers.size());
        }
        layers.add(index, layer);
    }

    public boolean removeLayer(String id) {
        int i = indexOf(id);
        if (i < 0) return false;
        layers.remove(i).setDetached();
        return true;
    }

    public boolean removeLayer(Layer layer) {
        return removeLayer(layer.getId());
    }

    public boolean removeLayerAt(int index) {
        if (index < 0 || index >= layers.size()) return false;
        layers.remove(index).setDetached();
        return true;
    }

    // Sources

    public List<Source> getSources() {
        validateState("getSources");
        return new ArrayList<>(sources.values());
    }

    public Source getSource(String id) {
        validateState("getSource");
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) getSource(id);
    }

    public void addSource(Source source) {
        validateState("addSource");
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
        if (source instanceof GeoJsonSource && map != null) {
            ((GeoJsonSource) source).zoom = () -> map.getCameraPosition().zoom;
        }
    }

    /** A source still used by a layer stays. */
    public boolean removeSource(String id) {
        validateState("removeSource");
        for (Layer l : layers) {
            if (l instanceof SourceLayer && id.equals(((SourceLayer) l).getSourceId())) {
                return false;
            }
        }
        return sources.remove(id) != null;
    }

    public boolean removeSource(Source source) {
        return removeSource(source.getId());
    }

    // Images

    public void addImage(String name, Bitmap image) {
        addImage(name, image, false);
    }

    public void addImage(String name, Bitmap image, boolean sdf) {
        validateState("addImage");
        images.put(name, image);
        sdfImages.put(name, sdf);
    }

    public void addImages(HashMap<String, Bitmap> images) {
        for (Map.Entry<String, Bitmap> e : images.entrySet()) addImage(e.getKey(), e.getValue());
    }

    public void removeImage(String name) {
        validateState("removeImage");
        images.remove(name);
        sdfImages.remove(name);
    }

    public Bitmap getImage(String id) {
        validateState("getImage");
        return images.get(id);
    }

    public Light getLight() { return light; }

    /**
     * The options are ignored. MapLibre uses them for the timing of later style property changes.
     */
    public void setTransition(Object options) {
    }

    // Style JSON: sources and layers become stand-in objects; properties are kept by name.
    private void loadJson(String json) {
        JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            org.maplibre.android.log.Logger.e("Mbgl-Style", "Invalid style JSON", e);
            return;
        }
        if (root.has("sources")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sources").entrySet()) {
                Source s = sourceFromJson(e.getKey(), e.getValue().getAsJsonObject());
                if (s != null) sources.put(s.getId(), s);
            }
        }
        if (root.has("layers")) {
            for (JsonElement e : root.getAsJsonArray("layers")) {
                Layer l = layerFromJson(e.getAsJsonObject());
                if (l != null && indexOf(l.getId()) < 0) layers.add(l);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static Source sourceFromJson(String id, JsonObject o) {
        String type = str(o, "type");
        String url = str(o, "url");
        TileSet tiles = null;
        if (o.has("tiles")) {
            JsonArray a = o.getAsJsonArray("tiles");
            String[] t = new String[a.size()];
            for (int i = 0; i < t.length; i++) t[i] = a.get(i).getAsString();
            tiles = new TileSet("2.1.0", t);
        }
        if ("geojson".equals(type)) {
            GeoJsonSource g = new GeoJsonSource(id);
            JsonElement data = o.get("data");
            if (data != null && data.isJsonObject()) g.setGeoJson(data.toString());
            else if (data != null && data.isJsonPrimitive()) g.setUri(data.getAsString());
            return g;
        }
        if ("vector".equals(type)) return tiles != null ? new VectorSource(id, tiles) : new VectorSource(id, url);
        if ("raster".equals(type)) return tiles != null ? new RasterSource(id, tiles) : new RasterSource(id, url);
        if ("raster-dem".equals(type)) return tiles != null ? new RasterDemSource(id, tiles) : new RasterDemSource(id, url);
        // Image, video and any other source types give no source in this stub, so layers that name
        // them find nothing. MapLibre's style parser loads those types.
        return null;
    }

    private static Layer layerFromJson(JsonObject o) {
        String id = str(o, "id"), type = str(o, "type"), source = str(o, "source");
        if (id == null || type == null) return null;
        Layer l;
        switch (type) {
            case "background": l = new BackgroundLayer(id); break;
            case "circle": l = new CircleLayer(id, source); break;
            case "fill": l = new FillLayer(id, source); break;
            case "fill-extrusion": l = new FillExtrusionLayer(id, source); break;
            case "heatmap": l = new HeatmapLayer(id, source); break;
            case "hillshade": l = new HillshadeLayer(id, source); break;
            case "line": l = new LineLayer(id, source); break;
            case "raster": l = new RasterLayer(id, source); break;
            case "symbol": l = new SymbolLayer(id, source); break;
            case "color-relief": l = new ColorReliefLayer(id, source); break;
            default: return null;
        }
        for (String group : new String[]{"layout", "paint"}) {
            if (o.has(group)) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject(group).entrySet()) {
                    JsonElement v = e.getValue();
                    Object value = v.isJsonArray() ? arrayValue(v)
                            : v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString()
                            : v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean()
                            : v.isJsonPrimitive() ? (Object) v.getAsFloat() : v.toString();
                    l.setProperties(new PropertyValue<>(e.getKey(), value));
                }
            }
        }
        if (o.has("minzoom")) l.setMinZoom(o.get("minzoom").getAsFloat());
        if (o.has("maxzoom")) l.setMaxZoom(o.get("maxzoom").getAsFloat());
        if (l instanceof SourceLayer) {
            if (o.has("source-layer")) ((SourceLayer) l).setSourceLayer(str(o, "source-layer"));
            if (o.has("filter")) ((SourceLayer) l).setFilter(
                    org.maplibre.android.style.expressions.Expression.Converter.convert(o.get("filter")));
        }
        return l;
    }

    // An expression array, or (for a plain literal array such as [2, 1]) the JSON text.
    private static Object arrayValue(JsonElement v) {
        try {
            return org.maplibre.android.style.expressions.Expression.Converter.convert(v);
        } catch (IllegalArgumentException e) {
            return v.toString();
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /** What to load: a url or JSON, plus sources, layers and images to add once loaded. */
    public static class Builder {
        String styleUri;
        String styleJson;
        final List<Source> sources = new ArrayList<>();
        final List<LayerWrapper> layers = new ArrayList<>();
        final Map<String, Bitmap> images = new HashMap<>();

        public Builder fromUri(String uri) {
            this.styleUri = uri;
            return this;
        }

        public Builder fromUrl(String url) {
            return fromUri(url);
        }

        public Builder fromJson(String json) {
            this.styleJson = json;
            return this;
        }

        public String getUri() { return styleUri; }

        public String getJson() { return styleJson; }

        public Builder withSource(Source source) {
            sources.add(source);
            return this;
        }

        public Builder withLayer(Layer layer) {
            layers.add(new LayerWrapper(layer, null, null, -1));
            return this;
        }

        public Builder withLayerBelow(Layer layer, String below) {
            layers.add(new LayerWrapper(layer, below, null, -1));
            return this;
        }

        public Builder withLayerAbove(Layer layer, String above) {
            layers.add(new LayerWrapper(layer, null, above, -1));
            return this;
        }

        public Builder withImage(String id, Bitmap image) {
            images.put(id, image);
            return this;
        }

        Style build(MapLibreMap map) {
            return new Style(this, map);
        }

        static final class LayerWrapper {
            final Layer layer;
            final String below;
            final String above;
            final int index;

            LayerWrapper(Layer layer, String below, String above, int index) {
                this.layer = layer;
                this.below = below;
                this.above = above;
                this.index = index;
            }
        }
    }

    public static class CannotAddLayerException extends RuntimeException {
        public CannotAddLayerException(String message) {
            super(message);
        }
    }

    public static class CannotAddSourceException extends RuntimeException {
        public CannotAddSourceException(String message) {
            super(message);
        }
    }
}
