// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;

/** A GeoJSON source holding its features in memory. */
public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private List<Feature> features = new ArrayList<>();
    private String url;

    public GeoJsonSource(String id) {
        this(id, (GeoJsonOptions) null);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options == null ? new GeoJsonOptions() : options;
    }

    public GeoJsonSource(String id, String geoJson) {
        this(id, geoJson, null);
    }

    public GeoJsonSource(String id, String geoJson, GeoJsonOptions options) {
        this(id, options);
        setGeoJson(geoJson);
    }

    public GeoJsonSource(String id, URI uri) {
        this(id, uri, null);
    }

    public GeoJsonSource(String id, URI uri, GeoJsonOptions options) {
        this(id, options);
        setUri(uri);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, null);
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        this(id, options);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id, FeatureCollection.fromFeature(feature));
    }

    public GeoJsonSource(String id, Geometry geometry) {
        this(id, Feature.fromGeometry(geometry));
    }

    @Override
    public String getType() {
        return "geojson";
    }

    public GeoJsonOptions getOptions() { return options; }

    public void setGeoJson(FeatureCollection collection) {
        List<Feature> list = collection == null ? null : collection.features();
        this.features = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void setGeoJson(Feature feature) {
        this.features = new ArrayList<>(Collections.singletonList(feature));
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    /** Parses a FeatureCollection, a Feature or a bare geometry. */
    public void setGeoJson(String json) {
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if ("FeatureCollection".equals(type)) {
            setGeoJson(FeatureCollection.fromJson(json));
        } else if ("Feature".equals(type)) {
            setGeoJson(Feature.fromJson(json));
        } else {
            setGeoJson(Feature.fromJson("{\"type\":\"Feature\",\"properties\":{},\"geometry\":" + json + "}"));
        }
    }

    public void setUri(URI uri) {
        setUri(uri.toString());
    }

    /** Remembers the url; a file: url is read at once. */
    public void setUri(String uri) {
        this.url = uri;
        if (uri != null && uri.startsWith("file:")) {
            try {
                setGeoJson(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(URI.create(uri))),
                        java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                org.maplibre.android.log.Logger.e("Mbgl-GeoJsonSource", "Cannot read " + uri, e);
            }
        }
    }

    public String getUri() { return url; }

    public List<Feature> querySourceFeatures(Expression filter) {
        return FeatureFilter.filter(features, filter);
    }

    /** Cluster leaves: the stand-in does not cluster, so a cluster's leaves are the features listed under its "cluster_id". */
    public FeatureCollection getClusterLeaves(Feature cluster, long limit, long offset) {
        List<Feature> leaves = clusterMembers(cluster);
        int from = (int) Math.min(leaves.size(), Math.max(0, offset));
        int to = (int) Math.min(leaves.size(), from + Math.max(0, limit));
        return FeatureCollection.fromFeatures(new ArrayList<>(leaves.subList(from, to)));
    }

    public FeatureCollection getClusterChildren(Feature cluster) {
        return FeatureCollection.fromFeatures(clusterMembers(cluster));
    }

    public int getClusterExpansionZoom(Feature cluster) {
        Object max = options.get("clusterMaxZoom");
        return max instanceof Number ? ((Number) max).intValue() + 1 : 15;
    }

    private List<Feature> clusterMembers(Feature cluster) {
        List<Feature> out = new ArrayList<>();
        if (cluster == null || !cluster.hasProperty("cluster_id")) {
            return out;
        }
        String id = cluster.getProperty("cluster_id").getAsString();
        for (Feature f : features) {
            if (f.hasProperty("cluster_id") && id.equals(f.getProperty("cluster_id").getAsString())) {
                out.add(f);
            }
        }
        return out;
    }
}
