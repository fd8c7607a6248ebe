/*
 * Converts loosely typed maps and lists into MapLibre values: a LatLngQuad for image corners and a
 * TileSet for tiled sources, with helpers for zooms and URLs. Validation failures log a warning
 * under one tag and return null rather than throw, so callers must treat null as rejection. A
 * static table maps each source type string to a numbered SourceBuilder.
 */
package app.map.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngQuad;

import android.util.Log;
import org.maplibre.android.style.sources.TileSet;

/**
 * Reads style source maps (String-keyed maps) into native source parameters.
 * <p>
 * A return of null means the input is invalid.
 */
public abstract class MapSourceParser {
   // Source builders keyed by a source's "type".
   public static final HashMap sourceTypes = new HashMap<>();

   static {
      // Five type strings are registered; looking up any other type in the map yields null.
      sourceTypes.put("vector", new SourceBuilder(0));
      sourceTypes.put("raster", new SourceBuilder(1));
      sourceTypes.put("raster-dem", new SourceBuilder(2));
      sourceTypes.put("image", new SourceBuilder(3));
      sourceTypes.put("geojson", new SourceBuilder(4));
   }

   // Each corner arrives as [longitude, latitude].
   public static LatLngQuad toLatLngQuad(Object floatList) {
      // Index 1 becomes the latitude and index 0 the longitude, so [10, 50] gives LatLng(50, 10);
      // a null argument gives a null quad.
      List<LatLng> corners = (floatList == null) ? null :
              ((List<?>) floatList).stream()
                      .map(it -> new LatLng(((Number) ((List) it).get(1)).doubleValue(), ((Number) ((List) it).get(0)).doubleValue()))
                      .collect(java.util.stream.Collectors.toList());

      // At least four corners are needed, any beyond the fourth are ignored, and list order fixes
      // which corner is which.
      return corners == null ? null : new LatLngQuad(corners.get(0),
              corners.get(1),
              corners.get(2),
              corners.get(3));
   }

   /**
    * Parses the tile set of a source map. Null on an invalid source.
    */
   public static TileSet parseTileSource(Map map) {
      Object tileUrls = map.get("tiles");
      // Without a tiles entry there is nothing to fetch, so the whole source is rejected.
      if (tileUrls == null) {
         return null;
      } else {
         // The tile URLs are copied into a String array; the TileSet is then filled in step by
         // step and discarded on any later rejection.
         TileSet tileSet = new TileSet("2.1.0", (String[]) ((List) tileUrls).toArray(new String[0]));
         Object boundsValue = map.get("bounds");
         if (boundsValue != null) {
            List bounds;
            // The labeled block lets the element loop jump out with bounds set to null as soon as
            // one element is not a usable number.
            checkBounds: {
               // Null unless the value is a list of four finite numbers.
               if (!(boundsValue instanceof java.util.List<?> boundsList) || boundsList.size() != 4) {
                  bounds = null;
               } else {
                  for (Object element : boundsList) {
                     if (!(element instanceof Number) ||
                             Double.isNaN(((Number) element).doubleValue()) || Double.isInfinite(((Number) element).doubleValue())
                     ) {
                        bounds = null;
                        break checkBounds;
                     }
                  }

                  bounds = boundsList;
               }
            }

            if (bounds == null) {
               Log.w("SourcePropertyConverter", "bounds are not four numbers");
               return null;
            }

            double west = ((Number) bounds.get(0)).doubleValue();
            double south = ((Number) bounds.get(1)).doubleValue();
            double east = ((Number) bounds.get(2)).doubleValue();
            double north = ((Number) bounds.get(3)).doubleValue();
            // Only latitudes are clamped to [-90, 90]; longitudes pass through unchanged. For
            // example [-10, -100, 10, 95] becomes [-10, -90, 10, 90] and is accepted.
            double minLatitude = -90.0D;
            double maxLatitude = 90.0D;
            double clampedSouth = Math.max(minLatitude, Math.min(maxLatitude, south));
            double clampedNorth = Math.max(minLatitude, Math.min(maxLatitude, north));
            // The order test runs after clamping, so [10, 0, -10, 5] fails on west above east,
            // while [0, 95, 10, 91] passes because both latitudes clamp to 90.
            if (clampedSouth <= clampedNorth && west <= east) {
               tileSet.setBounds(new Float[]{(float) west, (float) clampedSouth, (float) east, (float) clampedNorth});
            } else {
               Log.w("SourcePropertyConverter", "bounds are inverted");
               return null;
            }
         }

         Object value = map.get("scheme");
         if (value != null) {
            tileSet.setScheme((String) value);
         }

         value = map.get("minzoom");
         Float minZoom = parseZoom(value);
         if (minZoom != null) {
            // Each zoom is stored as soon as it parses; an invalid value is simply left unset and
            // does not reject the source by itself.
            tileSet.minZoom = minZoom;
         }

         value = map.get("maxzoom");
         Float maxZoom = parseZoom(value);
         if (maxZoom != null) {
            tileSet.maxZoom = maxZoom;
         }

         // The cross-check applies only when both zooms parsed, so minzoom 14 with maxzoom 10
         // rejects, while minzoom 14 with an invalid maxzoom is kept.
         if (minZoom != null && maxZoom != null && (minZoom > maxZoom)) {
            Log.w("SourcePropertyConverter", "minzoom is above maxzoom");
            return null;
         } else {
            Object attribution = map.get("attribution");
            if (attribution != null) {
               tileSet.setAttribution((String) attribution);
            }

            return tileSet;
         }
      }
   }

   /**
    * A zoom from 0 to 255, or null when it is absent or invalid.
    */
   public static Float parseZoom(Object value) {
      if (value == null) {
         return null;
      } else {
         // Both ends are inclusive, so 0 and 255 are accepted and 255.5 is not; NaN fails the
         // first comparison and is rejected too.
         if (value instanceof Number
                 && ((Number) value).doubleValue() >= 0.0D
                 && !(((Number) value).doubleValue() > 255.0D)) {
            return ((Number) value).floatValue();
         }
         Log.w("SourcePropertyConverter", "a zoom is not a number from 0 to 255");
         return null;
      }
   }

   /**
    * The non-empty "url" of a source, or null.
    */
   public static String parseUrl(Map map) {
      Object url = map.get("url");
      // A missing, non-string or empty url all give null.
      return (!(url instanceof String) || ((String) url).isEmpty()) ? null : (String) url;
   }
}
