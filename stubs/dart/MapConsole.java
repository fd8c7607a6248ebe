// Console commands for the map plugin (part of the Dart console, the start): they play Dart creating
// and disposing a maplibre_gl platform view, whose pigeon channels then answer "send" commands, and a
// finger on the map.
package dart;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.map.bridge.MapLibreMapController;
import app.map.bridge.MapLibrePigeonCodec;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.Arrays;
import java.util.Map;

public final class MapConsole {
    private MapConsole() {
    }

    /**
     * map ID [JSON]           creates map view ID (plugins.flutter.io/maplibre_gl) through the engine's platform
     *                         views, with the given PgMapOptions by name (e.g. {"styleString": "..."}); its host API
     *                         listens on dev.flutter.pigeon.maplibre_gl.MapLibreMapHostApi.OP.ID
     * map-dispose ID          disposes it (its channels stop answering)
     * tap ID X Y              a tap at pixel X,Y of the map; long-tap ID X Y: a long press
     * drag ID X0 Y0 X1 Y1     a finger put down at X0,Y0, moved to X1,Y1 in two steps, lifted
     */
    public static void register() {
        DartConsole.register("map", (console, args) -> {
            String[] parts = args.trim().split("\\s+", 2);
            int id = Integer.parseInt(parts[0]);
            Object given = parts.length > 1 ? DartConsole.fromJson(parts[1]) : null;
            Object[] options = new Object[MapLibrePigeonCodec.MAP_OPTIONS.length];
            if (given instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) given).entrySet()) {
                    options[Arrays.asList(MapLibrePigeonCodec.MAP_OPTIONS).indexOf(String.valueOf(e.getKey()))] = e.getValue();
                }
            }
            DartConsole.Typed params = new DartConsole.Typed(160, Arrays.asList(options[2],
                    new DartConsole.Typed(159, Arrays.asList(options)), null, true, null, false));
            MapLibreMapController controller = (MapLibreMapController) views(console).createView(console.activity(), id,
                    "plugins.flutter.io/maplibre_gl", DartConsole.CODEC.encodeMessage(params).rewind());
            console.settle();
            console.print("map " + id + " created" + (controller.style != null ? ", style loaded" : ""));
        });
        DartConsole.register("map-dispose", (console, args) -> {
            views(console).disposeView(Integer.parseInt(args.trim()));
            console.print("map " + args.trim() + " disposed");
        });
        DartConsole.register("tap", (console, args) -> map(console, args).map.performClick(point(args, 1)));
        DartConsole.register("long-tap", (console, args) -> map(console, args).map.performLongClick(point(args, 1)));
        DartConsole.register("drag", (console, args) -> {
            MapLibreMapController controller = map(console, args);
            PointF from = point(args, 1);
            PointF to = point(args, 3);
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            float[] at = {0, 0, 0.5f, 1, 1};
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < actions.length; i++) {
                MotionEvent event = MotionEvent.obtain(down, down + 10L * i, actions[i],
                        from.x + (to.x - from.x) * at[i], from.y + (to.y - from.y) * at[i], 0);
                controller.mapView.dispatchTouchEvent(event);
                event.recycle();
            }
        });
    }

    private static PlatformViewsController views(DartConsole console) {
        return ((FlutterActivity) console.activity()).getFlutterEngine().getPlatformViewsController();
    }

    private static MapLibreMapController map(DartConsole console, String args) {
        return (MapLibreMapController) views(console).getView(Integer.parseInt(args.trim().split("\\s+")[0]));
    }

    private static PointF point(String args, int index) {
        String[] t = args.trim().split("\\s+");
        return new PointF(Float.parseFloat(t[index]), Float.parseFloat(t[index + 1]));
    }
}
