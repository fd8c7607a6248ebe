// Console commands for the map plugin (part of the Dart console, the start): they play Dart creating
// and disposing a maplibre_gl map view, whose pigeon channels then answer "send" commands.
package dart;

import app.map.bridge.ImageSourceRequest;
import app.map.bridge.MapLibreMapController;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapConsole {
    private static final Map<Integer, MapLibreMapController> MAPS = new LinkedHashMap<>();

    private MapConsole() {
    }

    /**
     * map ID [JSON]    creates map view ID with the given map options (e.g. {"styleString": "..."});
     *                  its host API listens on dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.OP.ID
     * map-dispose ID   disposes it (its channels stop answering)
     */
    public static void register() {
        DartConsole.register("map", (console, args) -> {
            String text = args.trim();
            int space = text.indexOf(' ');
            int id = Integer.parseInt(space < 0 ? text : text.substring(0, space));
            Object options = space < 0 ? null : DartConsole.fromJson(text.substring(space + 1).trim());
            if (MAPS.containsKey(id)) {
                console.print("map-error " + id + " already exists");
                return;
            }
            MapLibreMapController controller = new MapLibreMapController(id, console.activity(), console.executor(),
                    new ImageSourceRequest(options instanceof Map ? (Map<?, ?>) options : null));
            MAPS.put(id, controller);
            console.settle();
            console.print("map " + id + " created" + (controller.style != null ? ", style loaded" : ""));
        });
        DartConsole.register("map-dispose", (console, args) -> {
            int id = Integer.parseInt(args.trim());
            MapLibreMapController controller = MAPS.remove(id);
            if (controller == null) {
                console.print("map-error " + id + " not found");
                return;
            }
            controller.dispose();
            console.print("map " + id + " disposed");
        });
    }
}
