package au.quateno.sos_mobile;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** shared_preferences remove/clear and file_picker save, as issue 19's script. */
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
            "write $files/datastore/FlutterSharedPreferences.preferences_pb o",
            "send " + PIGEON + "SharedPreferencesAsyncApi.clear [null, " + OPTIONS + "]",
            STORE + " x=1 y=2 z=3",
            "send " + PIGEON + "SharedPreferencesAsyncApi.clear [[\"y\"], " + OPTIONS + "]",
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
        // The file read back: entries {key 1, Value{string 5}} of the protobuf PreferenceMap.
        assertTrue(has(out, "datastore ", " {x=1, z=3} \"hex:0a080a017812032a01310a080a017a12032a0133\""));
        assertTrue(has(out, "datastore ", " {} \"hex:\""));
    }

    @Test
    public void saveWritesTheChosenDocumentOrAnswersAnError() throws Exception {
        Console c = new Console();
        List<String> out = c.run("timeout 300",
            "call " + PICKER + " save {\"fileName\":\"r.txt\",\"fileType\":\"any\",\"bytes\":\"hex:010203\"}",
            "started", "result ok data=file://$files/r.txt", "wait 1500", "file $files/r.txt",
            "call " + PICKER + " save {\"fileName\":\"s.txt\",\"fileType\":\"any\",\"bytes\":\"hex:0405\"}",
            "result ok data=file:///proc/nowhere/s.txt", "wait 1500");
        assertTrue(out.contains("pending #1 " + PICKER + " save"));
        assertTrue(has(out, "started intent:#Intent;action=android.intent.action.CREATE_DOCUMENT;", ";S.android.intent.extra.TITLE=r.txt;end"));
        assertTrue(has(out, "reply #1 " + PICKER + " save \"/", "/files/r.txt\""));
        assertTrue(has(out, "file /", "/files/r.txt 3 \"hex:010203\""));
        assertTrue(out.contains("error #2 " + PICKER + " save Error while saving file \"/proc/nowhere/s.txt (No such file or directory)\" null"));
    }
}
