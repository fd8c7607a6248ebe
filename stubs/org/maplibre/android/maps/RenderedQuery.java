// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.SourceLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

/** "Rendered" features: those of GeoJSON sources, drawn by visible layers, with a vertex in the box. Not a MapLibre class. */
final class RenderedQuery {
    private RenderedQuery() {
    }

    static List<Feature> query(MapLibreMap map, RectF box, Expression filter, String... layerIds) {
        List<Feature> out = new ArrayList<>();
        Style style = map.getStyle();
        if (style == null) return out;
        List<String> wanted = layerIds == null || layerIds.length == 0 ? null : Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!(layer instanceof SourceLayer)) continue;
            if (wanted != null && !wanted.contains(layer.getId())) continue;
            // Only the visibility property hides a layer here. Its min and max zoom are not
            // checked, whereas MapLibre returns only what is drawn at the current zoom.
            if ("none".equals(layer.getVisibility().value)) continue;
            Source source = style.getSource(((SourceLayer) layer).getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            Expression layerFilter = ((SourceLayer) layer).getFilter();
            for (Feature f : ((GeoJsonSource) source).querySourceFeatures(layerFilter)) {
                if (filter != null && ((GeoJsonSource) source).querySourceFeatures(filter).indexOf(f) < 0) continue;
                if (hits(map, f.geometry(), box) && !out.contains(f)) out.add(f);
            }
        }
        return out;
    }

    private static boolean hits(MapLibreMap map, Geometry g, RectF box) {
        List<Point> points = new ArrayList<>();
        if (g instanceof Point) points.add((Point) g);
        else if (g instanceof MultiPoint) points.addAll(((MultiPoint) g).coordinates());
        else if (g instanceof LineString) points.addAll(((LineString) g).coordinates());
        else if (g instanceof Polygon) {
            for (List<Point> ring : ((Polygon) g).coordinates()) points.addAll(ring);
            // A polygon also counts as hit when the box centre falls inside its outer ring, so a
            // box lying wholly inside a large polygon still finds it. Holes are ignored for that
            // test.
            LatLng c = map.getProjection().fromScreenLocation(new PointF(box.centerX(), box.centerY()));
            if (inside(((Polygon) g).coordinates().get(0), c.getLongitude(), c.getLatitude())) return true;
        }
        for (Point p : points) {
            PointF s = map.getProjection().toScreenLocation(new LatLng(p.latitude(), p.longitude()));
            if (box.contains(s.x, s.y)) return true;
        }
        return false;
    }

    private static boolean inside(List<Point> ring, double x, double y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = ring.get(i).longitude(), yi = ring.get(i).latitude();
            double xj = ring.get(j).longitude(), yj = ring.get(j).latitude();
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }
}
