/*
 * Drives map views through Console scripts and checks the printed replies and events. Each test
 * creates a map with "map N {params}", then sends host-API messages built by send, whose channel
 * names end in ".1" to address map 1 (QUERY_2 addresses map 2 the same way), and mixes in touch
 * commands such as tap and drag. Console.run returns every printed line, and has scans them for an
 * operation and an expected value on one line. Values are written in the $type-tagged JSON form
 * the messages use, so expected strings must match that form character for character.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The maplibre_gl map view made through the engine's platform views, driven by its pigeon host API. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    /**
     * Creation parameter holding an empty style as an escaped JSON string, spliced into every
     * "map" command; with no sources or layers, only what a test adds can be queried or tapped.
     */
    private static final String STYLE = "\"styleString\": \"{\\\"version\\\":8,\\\"sources\\\":{},\\\"layers\\\":[]}\"";
    /**
     * Image bytes handed to styleAddImageSource in the hex: form the Console accepts for binary
     * data.
     */
    private static final String PNG = "hex:89504e470d0a1a0a0000000d49484452000000010000000108060000001f15c489"
            + "0000000d49444154789c63f8cfc0f01f00050001ff89993d1d0000000049454e44ae426082";

    /**
     * Same request as send("mapQueryCameraPosition", "null") but addressed to map 2, used after
     * each device fix to read where that camera went.
     */
    private static final String QUERY_2 = "send dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.mapQueryCameraPosition.2 null";

    /**
     * The ".1" suffix picks map 1, and json is the already-encoded argument list, for example null
     * or a bracketed list.
     */
    private static String send(String op, String json) {
        return "send dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi." + op + ".1 " + json;
    }

    /**
     * Encodes a coordinate as the $type 138 wrapper with latitude first; GeoJSON puts longitude
     * first, so latLng(10, 20) matches the feature at coordinates [20.0,10.0].
     */
    private static String latLng(double lat, double lng) {
        return "{\"$type\":138,\"value\":[" + lat + "," + lng + "]}";
    }

    /**
     * A line counts only if it does not begin with ">" and holds both op and text, so an expected
     * value is tied to that operation's line rather than found anywhere in the output.
     */
    private static boolean has(List<String> out, String op, String text) {
        return out.stream().anyMatch(l -> !l.startsWith(">") && l.contains(op) && l.contains(text));
    }

    @Test
    public void cameraImagesLayersEventsSnapshotAndClusters() throws Exception {
        Console c = new Console();
        StringBuilder points = new StringBuilder();
        // Thirty points in two tight groups: ids 0–14 at longitude 20.000–20.014 and ids 15–29 at
        // 20.500–20.514, latitude 10 + 0.001 × (i % 15); id 16, for example, lands at
        // [20.501,10.001]. The cluster checks expect one top cluster of 30 that splits into these
        // two groups of 15.
        for (int i = 0; i < 30; i++) {
            points.append(i == 0 ? "" : ",").append("{\"type\":\"Feature\",\"id\":").append(i)
                    .append(",\"properties\":{},\"geometry\":{\"type\":\"Point\",\"coordinates\":[")
                    .append(20 + (i < 15 ? 0 : 0.5) + 0.001 * (i % 15)).append(",").append(10 + 0.001 * (i % 15)).append("]}}");
        }
        // All steps run in one script on one map, so later replies reflect earlier steps: the
        // camera set by cameraMove, cameraAnimate and cameraEase is what mapUpdate reports, and
        // the pin added by sourceAddGeoJson is what the taps and drag hit.
        List<String> out = c.run("map 1 {" + STYLE + ", \"trackCameraPosition\": true}",
                send("cameraMove", "[{\"$type\":145,\"value\":[" + latLng(10, 20) + "]}]"),
                send("mapQueryCameraPosition", "null"),
                send("cameraAnimate", "[{\"$type\":149,\"value\":[2.0,null]},100]"),
                send("cameraEase", "[{\"$type\":153,\"value\":[45.0]},100,{\"$type\":130,\"value\":1}]"),
                send("mapUpdateContentInsets", "[{\"$type\":142,\"value\":[10.0,20.0,30.0,40.0]},false]"),
                send("mapUpdate", "[{\"$type\":159,\"value\":[null,null,null,{\"$type\":156,\"value\":[1.0,18.0]}]}]"),
                send("mapToScreenLocation", "[" + latLng(10, 20) + "]"),
                send("mapToLatLng", "[530.0,950.0]"),
                send("styleAddImageSource", "[\"img\",\"" + PNG + "\",70,{\"$type\":140,\"value\":[" + latLng(11, 19) + ","
                        + latLng(11, 21) + "," + latLng(9, 21) + "," + latLng(9, 19) + "]}]"),
                send("styleGetSourceIds", "null"),
                send("styleUpdateImageSource", "[\"img\",null,null,{\"$type\":140,\"value\":[" + latLng(12, 18) + ","
                        + latLng(12, 22) + "," + latLng(8, 22) + "," + latLng(8, 18) + "]}]"),
                send("sourceAddGeoJson", "[\"pins\",\"{\\\"type\\\":\\\"Feature\\\",\\\"id\\\":\\\"pin1\\\",\\\"properties\\\":"
                        + "{\\\"draggable\\\":true},\\\"geometry\\\":{\\\"type\\\":\\\"Point\\\",\\\"coordinates\\\":[20.0,10.0]}}\"]"),
                send("circleLayerAdd", "[\"pins\",\"pin-layer\",null,null,null,null,{\"circle-radius\":8.0},null]"),
                send("styleGetLayerProperties", "[\"pin-layer\"]"),
                "tap 1 530 950", "tap 1 100 100", "long-tap 1 200 300", "drag 1 530 950 600 1000",
                send("mapTakeSnapshot", "null"),
                send("styleAddSource", "[\"many\",{\"type\":\"geojson\",\"cluster\":true,\"data\":{\"type\":\"FeatureCollection\","
                        + "\"features\":[" + points + "]}}]"),
                send("mapQuerySourceFeatures", "[\"many\",null,\"[\\\"has\\\",\\\"cluster_id\\\"]\"]"),
                send("sourceGetClusterExpansionZoom", "[\"many\",3]"),
                send("sourceGetClusterChildren", "[\"many\",3]"),
                send("sourceGetClusterLeaves", "[\"many\",3,2,28]"));
        assertTrue(has(out, "cameraMove.1", "[true]"));
        // Right after cameraMove only the target has changed; the other three numbers are still
        // 0.0.
        assertTrue(has(out, "mapQueryCameraPosition.1", "[{\"$type\":143,\"value\":[0.0," + latLng(10.0, 20.0) + ",0.0,0.0]}]"));
        assertTrue(has(out, "cameraAnimate.1", "[true]") && has(out, "cameraEase.1", "[true]"));
        assertTrue(has(out, "mapUpdateContentInsets.1", "[true]"));
        // The position now carries 45.0 from cameraEase and 2.0 from cameraAnimate around the
        // target from cameraMove; the insets and zoom limits sent since leave these numbers
        // unchanged.
        assertTrue(has(out, "mapUpdate.1", "[{\"$type\":143,\"value\":[45.0," + latLng(10.0, 20.0) + ",0.0,2.0]}]"));
        // The camera target projects to screen point 530,950, which is why the tap and drag below
        // start there.
        assertTrue(has(out, "mapToScreenLocation.1", "[{\"$type\":141,\"value\":[530.0,950.0]}]"));
        // A regex instead of has, because converting 530,950 back may give latitude 9.9999… rather
        // than 10.0; longitude must still come back as exactly 20.0.
        assertTrue(out.stream().anyMatch(l -> l.matches(".*mapToLatLng.1 \\[\\{\"\\$type\":138,\"value\":\\[(9\\.9999+|10\\.0)\\d*,20\\.0]}]")));
        assertTrue(has(out, "styleGetSourceIds.1", "[[\"img\"]]") && has(out, "styleUpdateImageSource.1", "[null]"));
        assertTrue(has(out, "styleGetLayerProperties.1", "\\\"type\\\":\\\"circle\\\"") && has(out, "styleGetLayerProperties.1", "\\\"circle-radius\\\":8.0"));
        // The tap at 530,950 lands on pin1, so featureOnTap carries the feature id and the tapped
        // point.
        assertTrue(has(out, "featureOnTap.1 [{\"$type\":164", "\"pin1\",{\"$type\":141,\"value\":[530.0,950.0]}"));
        // The tap at 100,100 hits no feature and becomes a map click carrying the point and a
        // coordinate.
        assertTrue(has(out, "mapOnMapClick.1", "[{\"$type\":141,\"value\":[100.0,100.0]},{\"$type\":138"));
        assertTrue(has(out, "mapOnMapLongClick.1", "[{\"$type\":141,\"value\":[200.0,300.0]}"));
        // pin1 can be dragged because its properties set draggable true; the drag yields four
        // featureOnDrag events in all, among them the start, drag and end phases checked next.
        assertEquals(4, out.stream().filter(l -> l.contains("featureOnDrag.1 [{\"$type\":165,\"value\":[\"pin1\"")).count());
        assertTrue(has(out, "featureOnDrag.1", "\"start\"") && has(out, "featureOnDrag.1", "\"drag\"") && has(out, "featureOnDrag.1", "\"end\""));
        assertTrue(has(out, "mapTakeSnapshot.1", "[\"hex:89504e470d0a1a0a"));
        // The filter ["has","cluster_id"] returns the top cluster, id 3, holding all 30 points;
        // the three calls below all use that id.
        assertTrue(has(out, "mapQuerySourceFeatures.1", "\\\"cluster_id\\\":3,\\\"point_count\\\":30"));
        assertTrue(has(out, "sourceGetClusterExpansionZoom.1", "[7]"));
        // Splitting the first children reply on point_count 15 and subtracting one counts the
        // matches: two child clusters of 15, one per group built above.
        assertEquals(2, out.stream().filter(l -> l.startsWith("message-reply") && l.contains("sourceGetClusterChildren.1")).findFirst().get().split("point_count\\\\\":15").length - 1);
        // With arguments 2 and 28 the leaves reply holds ids 28 and 29, the last two of 30, and
        // the ids come back as strings though they were sent as numbers.
        assertTrue(has(out, "sourceGetClusterLeaves.1", "\\\"id\\\":\\\"28\\\"") && has(out, "sourceGetClusterLeaves.1", "\\\"id\\\":\\\"29\\\""));
    }

    @Test
    public void manualAndDeviceLocation() throws Exception {
        Console c = new Console();
        // Map 1 is created with a locationSource parameter and given a manual location, while map
        // 2 has tracking on and is fed device fixes with "fix"; clock steps of 1000 separate the
        // fixes, and map 2 is disposed before the last one.
        List<String> out = c.run("map 1 {" + STYLE + ", \"myLocationEnabled\": true, \"locationSource\": {\"$type\":136,\"value\":1}}",
                send("locationComponentSetManualLocation", "[{\"$type\":161,\"value\":[" + latLng(-33.86, 151.21) + ",1700000000000,5.0,null,null,null,null]}]"),
                send("locationComponentGetLastLocation", "null"),
                send("mapUpdateMyLocationTrackingMode", "[{\"$type\":131,\"value\":1}]"),
                send("mapQueryCameraPosition", "null"),
                "map 2 {" + STYLE + ", \"myLocationEnabled\": true, \"myLocationTrackingMode\": {\"$type\":131,\"value\":1}}",
                "fix -33.86 151.21", QUERY_2, "clock 1000", "fix -33.87 151.22", QUERY_2, "map-dispose 2", "clock 1000", "fix -33.88 151.23");
        assertTrue(has(out, "locationComponentGetLastLocation.1", "[" + latLng(-33.86, 151.21) + "]"));
        // Switching map 1 to tracking moves its camera to the manual location.
        assertTrue(has(out, "mapQueryCameraPosition.1", latLng(-33.86, 151.21)));
        assertTrue(has(out, "mapOnUserLocationUpdated.2 [{\"$type\":163,\"value\":[" + latLng(-33.86, 151.21), ",null]"));
        assertTrue(has(out, "mapOnUserLocationUpdated.2 [{\"$type\":163,\"value\":[" + latLng(-33.87, 151.22), ",null]"));
        // Tracking: the camera follows each of the device's fixes.
        assertTrue(has(out, "mapQueryCameraPosition.2", latLng(-33.86, 151.21)));
        assertTrue(has(out, "mapQueryCameraPosition.2", latLng(-33.87, 151.22)));
        // Exactly two updates: the third fix arrives after "map-dispose 2" and reaches no map.
        assertEquals(2, out.stream().filter(l -> l.contains("mapOnUserLocationUpdated.2")).count());
        // Map 1 never reports mapOnUserLocationUpdated, neither for its manual location nor for
        // the fixes that map 2 receives.
        assertTrue(out.stream().noneMatch(l -> l.contains("mapOnUserLocationUpdated.1")));
    }

    @Test
    public void mistakesAnswerErrors() throws Exception {
        Console c = new Console();
        List<String> out = c.run("map 1 {" + STYLE + "}", send("styleGetLayerProperties", "[\"nope\"]"),
                send("sourceAddGeoJson", "[\"huts\",\"{\\\"type\\\":\\\"Feature\\\",\\\"id\\\":\\\"hut7\\\",\\\"properties\\\":{},"
                        + "\\\"geometry\\\":{\\\"type\\\":\\\"Point\\\",\\\"coordinates\\\":[151.2,-33.9]}}\"]"),
                send("circleLayerAdd", "[\"huts\",\"hut-layer\",null,null,null,null,{\"circle-radius\":9.0},null]"),
                "drag 1 755 1011 800 1050", "map-dispose 1", send("mapQueryCameraPosition", "null"));
        // An unknown layer id answers an error triple of code, message and null details.
        assertTrue(has(out, "styleGetLayerProperties.1", "[\"LAYER_NOT_FOUND\",\"Layer nope not found\",null]"));
        // A feature that is not draggable sends no drag events.
        assertTrue(has(out, "circleLayerAdd.1", "[null]") && out.stream().noneMatch(l -> l.contains("featureOnDrag")));
        // After "map-dispose 1" the Console prints a disposal line, and a request to the disposed
        // map still gets a reply, with a null body.
        assertTrue(out.contains("map 1 disposed"));
        assertTrue(out.stream().anyMatch(l -> l.matches("message-reply #\\d+ .*mapQueryCameraPosition.1 null")));
    }
}
