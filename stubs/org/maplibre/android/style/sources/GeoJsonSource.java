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
import org.maplibre.geojson.Point;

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

    /** The stand-in's own: the zoom of the map whose style holds this source (Style sets it), for clustering. */
    public java.util.function.DoubleSupplier zoom = () -> 0;

    /** With cluster set, points come grouped as at the map's zoom. */
    public List<Feature> querySourceFeatures(Expression filter) {
        if (!Boolean.TRUE.equals(options.get("cluster"))) {
            return FeatureFilter.filter(features, filter);
        }
        int z = (int) zoom.getAsDouble();
        List<Feature> shown = new ArrayList<>();
        for (List<Feature> group : groups(z)) {
            shown.add(toFeature(group, z));
        }
        return FeatureFilter.filter(shown, filter);
    }

    public FeatureCollection getClusterLeaves(Feature cluster, long limit, long offset) {
        List<Feature> leaves = members(cluster);
        int from = (int) Math.min(leaves.size(), Math.max(0, offset));
        int to = (int) Math.min(leaves.size(), from + Math.max(0, limit));
        return FeatureCollection.fromFeatures(new ArrayList<>(leaves.subList(from, to)));
    }

    /** The groups, at the cluster's expansion zoom, of its points. */
    public FeatureCollection getClusterChildren(Feature cluster) {
        List<Feature> leaves = members(cluster);
        int z = getClusterExpansionZoom(cluster);
        List<Feature> children = new ArrayList<>();
        for (List<Feature> group : groups(z)) {
            if (leaves.contains(group.get(0))) {
                children.add(toFeature(group, z));
            }
        }
        return FeatureCollection.fromFeatures(children);
    }

    /** The first zoom at which the cluster's points no longer form one group. */
    public int getClusterExpansionZoom(Feature cluster) {
        List<Feature> leaves = members(cluster);
        int z = (int) (cluster.getNumberProperty("cluster_id").longValue() & 31) - 1;
        while (++z <= option("clusterMaxZoom", 14) && !leaves.isEmpty() && groups(z).contains(leaves)) {
        }
        return z;
    }

    private int option(String name, int fallback) {
        Object v = options.get(name);
        return v instanceof Number ? ((Number) v).intValue() : fallback;
    }

    /**
     * Points within the cluster radius (pixels of 512-pixel tiles at zoom z) of the first point not yet
     * grouped form one group, in source order; other features stay alone. No groups above clusterMaxZoom.
     */
    private List<List<Feature>> groups(int z) {
        double scale = 512 * Math.pow(2, z);
        List<List<Feature>> out = new ArrayList<>();
        List<Feature> left = new ArrayList<>(features);
        while (!left.isEmpty()) {
            Feature first = left.remove(0);
            List<Feature> group = new ArrayList<>(Collections.singletonList(first));
            for (Feature f : new ArrayList<>(left)) {
                if (z <= option("clusterMaxZoom", 14) && first.geometry() instanceof Point && f.geometry() instanceof Point
                        && distance((Point) first.geometry(), (Point) f.geometry(), scale) <= option("clusterRadius", 50)) {
                    group.add(f);
                    left.remove(f);
                }
            }
            out.add(group);
        }
        return out;
    }

    private static double distance(Point a, Point b, double scale) {
        return Math.hypot((a.longitude() - b.longitude()) / 360 * scale, (mercatorY(a) - mercatorY(b)) * scale);
    }

    private static double mercatorY(Point p) {
        double sin = Math.sin(Math.toRadians(p.latitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** A group of two or more as a cluster point at their mean: cluster_id = (index of its first point << 5) + zoom + 1. */
    private Feature toFeature(List<Feature> group, int z) {
        if (group.size() == 1) {
            return group.get(0);
        }
        double lat = 0;
        double lon = 0;
        for (Feature f : group) {
            lat += ((Point) f.geometry()).latitude();
            lon += ((Point) f.geometry()).longitude();
        }
        com.google.gson.JsonObject properties = new com.google.gson.JsonObject();
        properties.addProperty("cluster", true);
        properties.addProperty("cluster_id", ((long) features.indexOf(group.get(0)) << 5) + z + 1);
        properties.addProperty("point_count", group.size());
        properties.addProperty("point_count_abbreviated", String.valueOf(group.size()));
        return Feature.fromGeometry(Point.fromLngLat(lon / group.size(), lat / group.size()), properties);
    }

    /** The points of the cluster with this cluster_id, found again at the zoom the id holds. */
    private List<Feature> members(Feature cluster) {
        long id = cluster == null || !cluster.hasProperty("cluster_id") ? -1 : cluster.getNumberProperty("cluster_id").longValue();
        for (List<Feature> group : groups((int) (id & 31) - 1)) {
            if (group.size() > 1 && ((long) features.indexOf(group.get(0)) << 5) + (id & 31) == id) {
                return group;
            }
        }
        return new ArrayList<>();
    }
}
