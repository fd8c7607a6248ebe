/*
 * Exercises the launcher and device channels through Console scripts, installing apps, roles and
 * sensors with console commands and reading back the JSON replies. The reply helper picks the last
 * matching reply line from a run's output, and launcher wraps it for scripts whose last line is
 * the launcher call. Some checks go past the console: they read component state from the
 * PackageManager, add a resolve entry through Robolectric's shadow, or look at the console's
 * activity for a request started for a result.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** "quateno/launcher" and "quateno/device" on apps, sensors and roles set up through the console. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /** The JSON of the last reply to METHOD on CHANNEL. */
    static String reply(List<String> out, String channel, String method) {
        String answer = null;
        // answer is overwritten on each match, so the last matching line wins when a run replies
        // to the same method more than once.
        for (String s : out) {
            // The method name goes into the regex as is, and the space plus .* require a body
            // after it; replaceFirst then drops the reply number, the channel and the method.
            if (s.matches("reply #\\d+ " + channel + " " + method + " .*")) answer = s.replaceFirst("reply #\\d+ \\S+ \\S+ ", "");
        }
        // Throws with the whole output, so a call that got an error, pending or notImplemented
        // line instead of a reply fails here.
        if (answer == null) throw new AssertionError("no " + method + " reply in " + out);
        return answer;
    }

    private static String launcher(Console c, String... lines) throws Exception {
        List<String> out = c.run(lines);
        // The method is the third space-separated word of the last script line, so that line must
        // be the launcher call; for "call quateno/launcher open {...}" it is open.
        return reply(out, "quateno/launcher", lines[lines.length - 1].split(" ")[2]);
    }

    @Test
    public void intentsAreTrueOnlyWhenAnAppTakesThem() throws Exception {
        Console c = new Console();
        // Before any install nothing handles these intents, so both calls answer false.
        assertEquals("false", launcher(c, "call quateno/launcher homeSettings"));
        assertEquals("false", launcher(c, "call quateno/launcher dial"));
        c.run("install com.example.settings handles=android.settings.HOME_SETTINGS",
                "install com.example.camera launchable handles=android.media.action.STILL_IMAGE_CAMERA");
        assertEquals("true", launcher(c, "call quateno/launcher homeSettings"));
        // started echoes its own command first, so index 1 is the started intent; 0x10000000 is
        // the new-task flag.
        assertTrue(c.run("started").get(1).contains("action=android.settings.HOME_SETTINGS;launchFlags=0x10000000;"));
        assertEquals("true", launcher(c, "call quateno/launcher camera"));
        // No installed app handles the plain settings action, although one handles HOME_SETTINGS.
        assertEquals("false", launcher(c, "call quateno/launcher settings"));
        // messages resolves through its APP_MESSAGING selector: a launchable app alone doesn't take it.
        assertEquals("false", launcher(c, "call quateno/launcher messages"));
        // handles= joins an action and a category with +; this app isn't launchable, so only its
        // messaging entry can match.
        c.run("install com.example.chat handles=android.intent.action.MAIN+android.intent.category.APP_MESSAGING");
        assertEquals("true", launcher(c, "call quateno/launcher messages"));
        // An unknown method prints a notImplemented line rather than a reply, so it is read
        // directly instead of through launcher.
        assertTrue(c.run("call quateno/launcher nothing").get(1).startsWith("notImplemented #"));
    }

    @Test
    public void openStartsTheLaunchIntentAndAppsListsLaunchableApps() throws Exception {
        Console c = new Console();
        // tool is installed without launchable, so it has no launcher activity.
        c.run("install com.example.zeta launchable label=Zeta", "install com.example.alpha launchable label=alpha",
                "install com.example.tool label=Toolbox");
        assertEquals("true", launcher(c, "call quateno/launcher open {\"package\":\"com.example.zeta\"}"));
        assertTrue(c.run("started").get(1).contains("component=com.example.zeta/.MainActivity;"));
        // open answers false both for an app without a launch intent and for a package that isn't
        // installed.
        assertEquals("false", launcher(c, "call quateno/launcher open {\"package\":\"com.example.tool\"}"));
        assertEquals("false", launcher(c, "call quateno/launcher open {\"package\":\"com.example.none\"}"));
        // Sorted by label ignoring case; the app itself and apps without a launcher activity left out.
        assertEquals("[{\"activity\":\"com.example.alpha.MainActivity\",\"label\":\"alpha\",\"package\":\"com.example.alpha\"},"
                + "{\"activity\":\"com.example.zeta.MainActivity\",\"label\":\"Zeta\",\"package\":\"com.example.zeta\"}]",
                launcher(c, "call quateno/launcher apps"));
        // A launcher entry whose label can't be loaded (no application info): the list comes back empty.
        ResolveInfo broken = new ResolveInfo();
        broken.activityInfo = new ActivityInfo();
        // The NoDefaults variant adds the entry as built, so it keeps its missing application
        // info.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntentNoDefaults(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), broken);
        assertEquals("[]", launcher(c, "call quateno/launcher apps"));
    }

    @Test
    public void offerSwitchesTheHomeAliasAndChooserAsksForTheRole() throws Exception {
        Console c = new Console();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // HomeAlias is the app's own component that offer turns on and off.
        ComponentName alias = new ComponentName("au.quateno.sos_mobile", "au.quateno.sos_mobile.HomeAlias");
        // With no role set up yet, isDefault reads true; offered tracks whether the alias is
        // enabled.
        assertEquals("{\"isDefault\":true,\"offered\":false}", launcher(c, "call quateno/launcher state"));
        assertEquals("{\"isDefault\":true,\"offered\":true}", launcher(c, "call quateno/launcher offer {\"on\":true}"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        // Anything but true switches it off.
        assertEquals("{\"isDefault\":true,\"offered\":false}", launcher(c, "call quateno/launcher offer {\"on\":\"yes\"}"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        // No home role: home settings open.
        c.run("install com.example.settings handles=android.settings.HOME_SETTINGS");
        // chooser itself replies null; what it did shows only in the intent it starts.
        assertEquals("null", launcher(c, "call quateno/launcher chooser"));
        assertTrue(c.run("started").get(1).contains("action=android.settings.HOME_SETTINGS;"));
        // Role available, not held: it is requested (code 7); isDefault follows the role.
        c.run("role home available");
        assertEquals("{\"isDefault\":false,\"offered\":false}", launcher(c, "call quateno/launcher state"));
        launcher(c, "call quateno/launcher chooser");
        // The role request is started for a result, so it is read from the activity's shadow
        // rather than from started.
        assertEquals(7, Shadows.shadowOf(c.console.activity()).getNextStartedActivityForResult().requestCode);
        c.run("role home held");
        assertEquals("{\"isDefault\":true,\"offered\":false}", launcher(c, "call quateno/launcher state"));
        // Once the role is held, chooser opens home settings again instead of asking.
        launcher(c, "call quateno/launcher chooser");
        assertTrue(c.run("started").get(1).contains("action=android.settings.HOME_SETTINGS;"));
    }

    @Test
    public void deviceReportsCompassAndTimeZone() throws Exception {
        // The default time zone is shared by the whole JVM, so it is restored in finally to leave
        // other tests unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Hobart"));
            Console c = new Console();
            // timeZone answers a JSON string, hence the quotes.
            assertEquals("\"Australia/Hobart\"", reply(c.run("call quateno/device timeZone"), "quateno/device", "timeZone"));
            assertEquals("false", reply(c.run("call quateno/device hasCompass"), "quateno/device", "hasCompass"));
            // Adding a magnetic sensor is what turns hasCompass true.
            assertEquals("true", reply(c.run("sensor add magnetic", "call quateno/device hasCompass"), "quateno/device", "hasCompass"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
