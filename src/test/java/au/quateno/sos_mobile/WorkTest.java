/*
 * Tests the workmanager plugin's host API by sending its pigeon messages and playing Dart's side
 * of each task. Console commands control network, battery, idle and storage state, the clock, and
 * whether Dart answers a task true, false or not at all. Every test starts from initialized(),
 * which stores the callback handle. Registered work is then followed through its states with "work
 * infos" and "work await". Reply numbers count sends per console, with initialize as #1.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The workmanager plugin's host API and its work, run in the task engine whose Dart the console plays. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    /**
     * Prefix of every WorkmanagerHostApi channel; the method name follows.
     */
    private static final String API = "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerHostApi.";

    /**
     * Sends initialize with callback handle 7 and checks that the handle is saved in the plugin's
     * shared preferences. It returns the console so each test continues from that state.
     */
    private static Console initialized() throws Exception {
        Console c = new Console();
        List<String> out = c.run("channels", "work handle 7", "send " + API + "initialize [{\"$type\":141,\"value\":[7]}]",
                "prefs flutter_workmanager_plugin");
        assertTrue(out.contains("channel " + API + "registerPeriodicTask"));
        assertTrue(out.contains("pref flutter_workmanager_plugin dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY = 7"));
        return c;
    }

    /**
     * True when some line starts with start and contains part; an empty part makes it a prefix
     * test.
     */
    private static boolean has(List<String> out, String start, String part) {
        return out.stream().anyMatch(l -> l.startsWith(start) && l.contains(part));
    }

    @Test
    public void startMovesAnOlderWorkDatabaseIntoTheNoBackupFolder() throws Exception {
        // A work database is left in the usual databases folder with one Preference row. Starting
        // the console must move it into the no-backup folder with that row intact.
        Context app = RuntimeEnvironment.getApplication();
        File old = app.getDatabasePath("androidx.work.workdb");
        old.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null)) {
            db.execSQL("CREATE TABLE `Preference` (`key` TEXT NOT NULL PRIMARY KEY, `long_value` INTEGER)");
            db.execSQL("INSERT INTO `Preference` VALUES (?, ?)", new Object[] {"last_cancel_all_time_ms", 1234L});
        }
        initialized();
        assertFalse(old.exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getNoBackupFilesDir(), "androidx.work.workdb").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor row = db.rawQuery("SELECT long_value FROM Preference WHERE key = ?",
                new String[] {"last_cancel_all_time_ms"})) {
            assertTrue(row.moveToFirst());
            assertEquals(1234L, row.getLong(0));
        }
    }

    @Test
    public void oneOffWorkWaitsForNetworkRetriesAfterBackoffAndFailsUnanswered() throws Exception {
        Console c = initialized();
        // The task's constraints ask for a network, so with the network off it stays ENQUEUED with
        // its "nightly" tag and Dart gets no call.
        List<String> out = c.run("network off", "work answer true", "send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"sync\","
                + "\"syncTask\",{\"user\":\"ann\"},null,{\"$type\":138,\"value\":[{\"$type\":130,\"value\":0},null,null,null,null]},null,"
                + "\"nightly\",null,null,null,null]}]", "wait 500", "work infos sync");
        assertTrue(has(out, "work-infos sync", "\"state\":\"ENQUEUED\"") && has(out, "work-infos sync", "nightly"));
        assertTrue(out.stream().noneMatch(l -> l.startsWith("dart-task")));
        // Once the network returns, Dart receives the task name and its input data, and the work
        // ends SUCCEEDED.
        out = c.run("network on", "work await sync SUCCEEDED");
        assertTrue(out.contains("dart-task [\"syncTask\",{\"user\":\"ann\"}] answer true"));
        assertTrue(has(out, "work-infos sync", "\"state\":\"SUCCEEDED\""));

        // Dart answers false, so the work goes back to ENQUEUED with a 10000 ms backoff. After
        // 9000 ms on the clock it still has not rerun, so only one call is seen.
        out = c.run("work answer false", "send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"again\",\"againTask\",null,null,null,"
                + "{\"$type\":140,\"value\":[{\"$type\":131,\"value\":1},10000]},null,null,null,null,null]}]", "work calls 1", "work await again ENQUEUED",
                "wait 500", "work answer true", "clock 9000", "wait 300", "work infos again");
        assertEquals(1, out.stream().filter(l -> l.startsWith("dart-task [\"againTask\"")).count());
        assertTrue(has(out, "work-infos again", "\"state\":\"ENQUEUED\""));
        // Another 1000 ms brings the clock to the 10000 ms backoff, and the retry, now answered
        // true, succeeds.
        out = c.run("clock 1000", "work await again SUCCEEDED");
        assertTrue(out.contains("dart-task [\"againTask\",{}] answer true") && has(out, "work-infos again", "\"state\":\"SUCCEEDED\""));

        // Dart never answers, so the work stays RUNNING until 30 s on the clock turn it FAILED.
        out = c.run("work answer none", "send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"hang\",\"hangTask\",null,null,null,null,"
                + "null,null,null,null,null]}]", "work await hang RUNNING", "work calls 1", "clock 30000", "work await hang FAILED");
        assertTrue(has(out, "work-infos hang", "\"state\":\"RUNNING\"") && has(out, "work-infos hang", "\"state\":\"FAILED\""));
    }

    @Test
    public void workWaitsUntilEachOfItsConstraintsHoldsOnThePhone() throws Exception {
        Console c = initialized();
        // Template for a task with a constraints list. The tests below show that its third slot
        // waits for charging, its second for a battery that is not low, and its last two for idle
        // and enough storage.
        String add = "send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"%s\",\"%s\",null,null,{\"$type\":138,\"value\":%s},null,null,null,null,null,null]}]";
        List<String> out = c.run("work answer true", "battery discharging", String.format(add, "plug", "plugTask", "[null,null,true,null,null]"), "wait 500",
                "work infos plug", "battery charging", "work await plug SUCCEEDED");
        assertTrue(has(out, "work-infos plug", "\"state\":\"ENQUEUED\"") && has(out, "work-infos plug", "\"state\":\"SUCCEEDED\""));
        // The task's call comes after the "battery charging" line, so it ran only once charging
        // began.
        assertTrue(out.indexOf("battery charging") < out.indexOf("dart-task [\"plugTask\",{}] answer true"));

        // It waits while the battery is discharging and low, and runs once it is merely
        // discharging.
        out = c.run("battery discharging low", String.format(add, "full", "fullTask", "[null,true,null,null,null]"), "wait 500", "work infos full",
                "battery discharging", "work await full SUCCEEDED");
        assertTrue(has(out, "work-infos full", "\"state\":\"ENQUEUED\"") && has(out, "work-infos full", "\"state\":\"SUCCEEDED\""));
        assertTrue(out.indexOf("battery discharging") < out.indexOf("dart-task [\"fullTask\",{}] answer true"));

        out = c.run("idle on", "storage low", String.format(add, "room", "roomTask", "[null,null,null,true,true]"), "wait 500", "work infos room",
                "idle off", "storage ok", "wait 300", "work infos room", "idle on", "work await room SUCCEEDED");
        // Two ENQUEUED infos: with idle on and storage low, then with idle off and storage ok.
        // Both conditions must hold before the task runs.
        assertEquals(2, out.stream().filter(l -> l.startsWith("work-infos room") && l.contains("\"state\":\"ENQUEUED\"")).count());
        assertTrue(out.lastIndexOf("idle on") < out.indexOf("dart-task [\"roomTask\",{}] answer true"));
    }

    @Test
    public void periodicWorkRunsEveryFifteenMinutesUntilCancelled() throws Exception {
        Console c = initialized();
        // The frequency is 60, yet after 899000 ms there is still only the first run; the next run
        // is due at 900000 ms, fifteen minutes.
        List<String> out = c.run("work answer true", "send " + API + "registerPeriodicTask [{\"$type\":143,\"value\":[\"tick\",\"tickTask\",60,"
                + "null,null,null,null,null,null,null,null]}]", "work calls 1", "work await tick ENQUEUED", "wait 500", "clock 899000", "wait 300",
                "work infos tick");
        assertEquals(1, out.stream().filter(l -> l.startsWith("dart-task [\"tickTask\"")).count());
        assertTrue(has(out, "work-infos tick", "\"periodic\":true,\"state\":\"ENQUEUED\""));
        // One more second reaches fifteen minutes and the second run. The work shows as scheduled
        // (#3) until it is cancelled (#4), then as not scheduled (#5), and it does not run again
        // in the next fifteen minutes.
        out = c.run("clock 1000", "work calls 2", "send " + API + "isScheduledByUniqueName [\"tick\"]", "send " + API + "cancelByUniqueName [\"tick\"]",
                "send " + API + "isScheduledByUniqueName [\"tick\"]", "clock 900000", "wait 300");
        assertEquals(1, out.stream().filter(l -> l.startsWith("dart-task [\"tickTask\"")).count());
        assertTrue(out.contains("message-reply #3 " + API + "isScheduledByUniqueName [true]"));
        assertTrue(out.contains("message-reply #5 " + API + "isScheduledByUniqueName [false]"));

        // cancelAll (#7) cancels the task still waiting out its 3600 delay. The short argument
        // list for a periodic task (#8) is answered with a NullPointerException.
        out = c.run("send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"later\",\"laterTask\",null,3600,null,null,null,null,null,"
                + "null,null]}]", "send " + API + "cancelAll", "work infos later",
                "send " + API + "registerPeriodicTask [{\"$type\":143,\"value\":[\"bad\",\"badTask\",null]}]");
        assertTrue(has(out, "work-infos later", "\"state\":\"CANCELLED\""));
        assertTrue(has(out, "message-reply #8 " + API + "registerPeriodicTask [\"NullPointerException\"", ""));
    }

    @Test
    public void appendedWorkWaitsForItsPrerequisiteAndFailsWithIt() throws Exception {
        Console c = initialized();
        // Tasks made from this template and sharing a unique name form a chain, and a later one
        // waits as BLOCKED until the earlier one finishes.
        String add = "send " + API + "registerOneOffTask [{\"$type\":142,\"value\":[\"%s\",\"%s\",null,null,%s,null,null,{\"$type\":132,\"value\":0},null,null,null]}]";
        List<String> out = c.run("network off", "work answer true", String.format(add, "chain", "first",
                "{\"$type\":138,\"value\":[{\"$type\":130,\"value\":0},null,null,null,null]}"), String.format(add, "chain", "second", "null"), "work infos chain");
        assertTrue(has(out, "work-infos chain", "\"state\":\"ENQUEUED\"") && has(out, "work-infos chain", "\"state\":\"BLOCKED\""));
        // "second" runs only after "first" has run, so its call comes later in the output.
        out = c.run("network on", "work calls 2", "work await chain SUCCEEDED");
        int first = out.indexOf("dart-task [\"first\",{}] answer true");
        assertTrue(first >= 0 && first < out.indexOf("dart-task [\"second\",{}] answer true"));
        // "third" hangs and fails after 30 s. "fourth" is never called and fails with it, so no
        // BLOCKED work is left.
        out = c.run("work answer none", String.format(add, "links", "third", "null"), String.format(add, "links", "fourth", "null"), "work calls 1",
                "clock 30000", "work await links FAILED");
        assertEquals(1, out.stream().filter(l -> l.startsWith("dart-task")).count());
        assertTrue(has(out, "work-infos links", "\"state\":\"FAILED\"") && !has(out, "work-infos links", "\"state\":\"BLOCKED\""));
    }
}
