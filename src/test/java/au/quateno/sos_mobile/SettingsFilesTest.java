package au.quateno.sos_mobile;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the console: shared_preferences remove on the legacy file and clear on the DataStore file (typed entries,
 * an allow list, a file that does not parse), and file_picker save (the request's MIME type, the bytes written
 * to the chosen document, a write that fails).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFilesTest {
    private static final String PIGEON = "dev.flutter.pigeon.shared_preferences_android.";
    private static final String STORE = "datastore $files/datastore/FlutterSharedPreferences.preferences_pb";
    private static final String OPTIONS = "{\"$type\": 129, \"value\": [null, true]}";
    private static final String PICKER = "miguelruivo.flutter.plugins.filepicker";

    private static boolean has(List<String> out, String start, String end) {
        return out.stream().anyMatch(s -> s.startsWith(start) && s.endsWith(end));
    }

    @Test
    public void removeAndClear() throws Exception {
        Console c = new Console();
        List<String> out = c.run("channels",
            "prefs-set FlutterSharedPreferences flutter.a=1 flutter.b=2",
            "send " + PIGEON + "SharedPreferencesApi.remove [\"flutter.a\"]",
            "prefs FlutterSharedPreferences",
            "write $files/datastore/FlutterSharedPreferences.preferences_pb broken",
            "send " + PIGEON + "SharedPreferencesAsyncApi.clear [null, " + OPTIONS + "]",
            STORE + " b=true l=5 d=1.5 s=\"x\" set=[\"p\",\"q\"]",
            "send " + PIGEON + "SharedPreferencesAsyncApi.clear [[\"l\",\"s\"], " + OPTIONS + "]",
            STORE,
            "send " + PIGEON + "SharedPreferencesAsyncApi.clear [null, " + OPTIONS + "]",
            STORE);
        assertTrue(out.contains("channel " + PIGEON + "SharedPreferencesApi.remove"));
        assertTrue(out.contains("channel " + PIGEON + "SharedPreferencesAsyncApi.clear"));
        assertTrue(out.contains("channel " + PICKER));
        assertTrue(out.contains("message-reply #1 " + PIGEON + "SharedPreferencesApi.remove [true]"));
        assertTrue(out.contains("pref FlutterSharedPreferences flutter.b = 2"));
        assertTrue(!out.contains("pref FlutterSharedPreferences flutter.a = 1"));
        // A file that is no PreferenceMap answers an error naming it; the store reads the file anew next time.
        assertTrue(has(out, "message-reply #2 " + PIGEON + "SharedPreferencesAsyncApi.clear [\"IOException\",\"java.io.IOException: I/O error on file /",
            "FlutterSharedPreferences.preferences_pb: Unable to parse preferences proto.\",null]"));
        // Entries {key 1, Value 2} of the PreferenceMap: boolean (Value field 1), long (4), double (7), string (5),
        // string set (6); clearing l and s leaves the others as they were.
        assertTrue(has(out, "datastore ", " {b=true, l=5, d=1.5, s=x, set=[p, q]} \"hex:0a070a0162120208010a070a016c12022005"
            + "0a0e0a0164120939000000000000f83f0a080a017312032a01780a0f0a03736574120832060a01700a0171\""));
        assertTrue(has(out, "datastore ", " {b=true, d=1.5, set=[p, q]} \"hex:0a070a016212020801"
            + "0a0e0a0164120939000000000000f83f0a0f0a03736574120832060a01700a0171\""));
        assertTrue(has(out, "datastore ", " {} \"hex:\""));
    }

    @Test
    public void saveWritesTheChosenDocumentOrAnswersAnError() throws Exception {
        Console c = new Console();
        List<String> out = c.run("timeout 300",
            "call " + PICKER + " save {\"fileName\":\"r.jpg\",\"fileType\":\"media\",\"bytes\":\"hex:010203\"}",
            "started", "result ok data=file://$files/r.jpg", "wait 1500", "file $files/r.jpg",
            "call " + PICKER + " save {\"fileName\":\"s.txt\",\"fileType\":\"any\",\"bytes\":\"hex:0405\"}",
            "result ok data=file:///proc/nowhere/s.txt", "wait 1500");
        assertTrue(out.contains("pending #1 " + PICKER + " save"));
        // fileType media: the request carries the document's own MIME type, as the plugin finds it.
        assertTrue(has(out, "started intent:#Intent;action=android.intent.action.CREATE_DOCUMENT;", ";type=image/jpeg;S.android.intent.extra.TITLE=r.jpg;end"));
        assertTrue(has(out, "reply #1 " + PICKER + " save \"/", "/files/r.jpg\""));
        assertTrue(has(out, "file /", "/files/r.jpg 3 \"hex:010203\""));
        assertTrue(out.contains("error #2 " + PICKER + " save Error while saving file \"/proc/nowhere/s.txt (No such file or directory)\" null"));
    }
}
