// Console commands for the settings and file plugins (part of the Dart console, the start): they play
// the phone's storage: fill a SharedPreferences file or a preferences DataStore file, and show files.
package dart;

import app.support.PrefsStore;
import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.List;
import preferences.MutablePrefs;
import preferences.PrefKey;

public final class PickerConsole {
    private PickerConsole() {
    }

    /**
     * prefs-set NAME K=V...      puts string entries into the SharedPreferences file NAME
     * datastore PATH [K=V...]    with pairs: writes them as the preferences_pb file PATH, V in JSON (true a
     *                            boolean, 5 a long, 1.5 a double, "s" a string, ["a","b"] a string set);
     *                            then prints its entries read back and its bytes
     * file PATH                  prints the file's size and bytes ("file PATH N hex:..." or "file PATH none")
     */
    public static void register() {
        DartConsole.register("prefs-set", (console, args) -> {
            String[] parts = args.trim().split("\\s+");
            SharedPreferences.Editor editor = console.application().getSharedPreferences(parts[0], Context.MODE_PRIVATE).edit();
            for (int i = 1; i < parts.length; i++) {
                editor.putString(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
            }
            console.print("prefs-set " + parts[0] + " " + editor.commit());
        });
        DartConsole.register("datastore", (console, args) -> {
            String[] parts = args.trim().split("\\s+");
            File file = new File(parts[0]);
            if (parts.length > 1) {
                MutablePrefs prefs = new MutablePrefs();
                for (int i = 1; i < parts.length; i++) {
                    Object value = DartConsole.fromJson(parts[i].substring(parts[i].indexOf('=') + 1));
                    prefs.map.put(new PrefKey(parts[i].substring(0, parts[i].indexOf('='))), value instanceof Integer n ? (Object) n.longValue()
                        : value instanceof List<?> list ? new LinkedHashSet<>(list) : value);
                }
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), PrefsStore.writeFile(prefs));
            }
            byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : null;
            console.print("datastore " + file + " " + PrefsStore.readFile(data) + " " + DartConsole.toJson(data));
        });
        DartConsole.register("file", (console, args) -> {
            File file = new File(args.trim());
            byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : null;
            console.print("file " + file + " " + (data == null ? "none" : data.length + " " + DartConsole.toJson(data)));
        });
    }
}
