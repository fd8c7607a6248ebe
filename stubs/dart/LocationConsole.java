// Stands in for the phone's location settings: Dart console commands over Robolectric's location
// manager, which starts with location on, gps enabled and network disabled.
package dart;

import android.content.Context;
import android.location.LocationManager;
import org.robolectric.Shadows;

/**
 * Commands:
 * <pre>
 * provider gps|network on|off       switch a location provider on or off (listeners of a provider
 *                                   switched off are told so)
 * location on|off                   the system-wide location switch
 * </pre>
 */
public final class LocationConsole {
    private LocationConsole() {
    }

    public static void register() {
        DartConsole.register("provider", (c, a) -> {
            String[] tokens = a.trim().split("\\s+");
            if (tokens.length != 2) {
                throw new IllegalArgumentException("usage: provider gps|network on|off");
            }
            Shadows.shadowOf(manager(c)).setProviderEnabled(tokens[0], on(tokens[1]));
            c.settle();
            c.print("provider " + tokens[0] + " " + tokens[1]);
        });
        DartConsole.register("location", (c, a) -> {
            Shadows.shadowOf(manager(c)).setLocationEnabled(on(a.trim()));
            c.settle();
            c.print("location " + a.trim());
        });
    }

    private static LocationManager manager(DartConsole c) {
        return (LocationManager) c.application().getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("on or off, not " + word);
        }
        return word.equals("on");
    }
}
