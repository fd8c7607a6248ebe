/*
 * Drives the app under Robolectric through a Console that runs command lines and returns its
 * output lines. The tests check alarms set and cancelled over the alarms channel: what is stored
 * in the sos_alarms preferences, which alarm intents are scheduled and when, the notification and
 * channel posted on a ring, and which inputs are rejected.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "quateno/alarms" (set, cancel), Alarms$Ring and Alarms$Boot, from the console. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Prefix of a set call; each test appends the alarm's JSON.
     */
    private static final String SET = "call quateno/alarms set ";

    /**
     * Keeps only the lines that describe a scheduled alarm intent.
     */
    private static List<String> scheduled(List<String> out) {
        return out.stream().filter(l -> l.startsWith("alarm intent:")).collect(Collectors.toList());
    }

    private static boolean has(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    public void twoSetOneCancelledTheOtherRingsAndCancelRemovesItsNotification() throws Exception {
        Console c = new Console();
        // Two alarms due 300 and 400 after now; cancelling tent must remove it from both storage
        // and scheduling before either fires.
        c.run(SET + "{\"id\":\"tea\",\"at\":$now+300,\"title\":\"Tea\",\"text\":\"Take the billy off the fire\"}",
                SET + "{\"id\":\"tent\",\"at\":$now+400,\"title\":\"Tent\",\"text\":\"Check the guy ropes\"}",
                "call quateno/alarms cancel {\"id\":\"tent\"}");
        // Waiting 600 lets both due times pass; the preferences are dumped before and after the
        // wait.
        List<String> out = c.run("prefs sos_alarms", "wait 600", "alarms", "posted", "prefs sos_alarms");
        assertTrue(has(out, "pref sos_alarms tea = {\"at\":"));
        assertFalse(has(out, "pref sos_alarms tent"));
        // One alarm was due and it fired; tent is not counted because it was cancelled.
        assertTrue(out.contains("alarms fired 1 of 1"));
        // The notification id is the alarm id's hashCode, and tapping the notification opens the
        // main activity.
        assertTrue(has(out, "posted " + "tea".hashCode() + " [sos_timers] Tea | Take the billy off the fire"
                + " big=Take the billy off the fire category=alarm priority=2 icon=ic_stat_sos autoCancel=true"
                + " open=intent:#Intent;launchFlags=0x30000000;component=au.quateno.sos_mobile/.MainActivity;end"));
        assertTrue(has(out, "notification-channel sos_timers \"Checklist timers\" importance=4"
                + " vibration=[0, 600, 300, 600, 300, 600] sound=content://settings/system/alarm_alert usage=4"));
        // The second dump shows that the fired alarm has been removed from storage.
        assertTrue(out.contains("pref sos_alarms none"));
        // Cancelling after the ring still removes the posted notification.
        assertTrue(c.run("call quateno/alarms cancel {\"id\":\"tea\"}", "posted").contains("posted none"));
    }

    @Test
    public void bootAndUpdateRescheduleStoredAlarmsAPastOneFiveSecondsFromNow() throws Exception {
        Console c = new Console();
        // water is 1000 ms past due, and radio is 3600000 ms, one hour, ahead.
        c.run(SET + "{\"id\":\"water\",\"at\":$now-1000,\"title\":\"Water\",\"text\":\"Refill\"}",
                SET + "{\"id\":\"radio\",\"at\":$now+3600000,\"title\":\"Radio\",\"text\":\"Check-in\"}");
        // Another action sent to the receiver schedules nothing.
        assertEquals(List.of(), scheduled(c.run("alarms clear",
                "broadcast android.intent.action.TIME_SET component=au.quateno.sos_mobile.Alarms$Boot", "alarms list")));
        // Boot and package-replaced broadcasts must each schedule both stored alarms again after
        // the scheduled list is cleared.
        for (String action : new String[] {"BOOT_COMPLETED", "MY_PACKAGE_REPLACED"}) {
            List<String> alarms = scheduled(c.run("alarms clear", "broadcast android.intent.action." + action, "alarms list"));
            assertEquals(action, 2, alarms.size());
            Matcher water = Pattern.compile("S.id=water;.*S.title=Water;end in (\\d+)ms").matcher(alarms.get(0));
            assertTrue(alarms.get(0), water.find());
            long in = Long.parseLong(water.group(1));
            // The past alarm is set a few seconds ahead: more than 3000 ms and at most 5000 ms.
            assertTrue(action + " " + in, in > 3000 && in <= 5000);
            // 3600000 less the short time elapsed is 3599xxx ms, hence the "35" prefix.
            assertTrue(alarms.get(1), alarms.get(1).contains("S.id=radio;S.text=Check-in;S.title=Radio;end in 35"));
        }
    }

    @Test
    public void setReplacesByIdAloneAndMissingArgumentsOrIdStoreAndShowNothing() throws Exception {
        Console c = new Console();
        // "Aa" and "BB" share a hashCode; setting "Aa" again replaces its alarm.
        List<String> alarms = scheduled(c.run(SET + "{\"id\":\"Aa\",\"at\":$now+60000,\"title\":\"One\",\"text\":\"x\"}",
                SET + "{\"id\":\"BB\",\"at\":$now+60000,\"title\":\"Two\",\"text\":\"y\"}",
                SET + "{\"id\":\"Aa\",\"at\":$now+60000,\"title\":\"Three\",\"text\":\"z\"}",
                "call quateno/alarms cancel {\"id\":\"BB\"}", "alarms list"));
        // Sets of Aa, BB and Aa again, then a cancel of BB, leave one alarm holding Aa's latest
        // values, so replacement goes by id and not by the shared hash.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0), alarms.get(0).contains("S.id=Aa;S.text=z;S.title=Three;"));
        c.run("call quateno/alarms cancel {\"id\":\"Aa\"}");
        // Each argument set in turn lacks id, at or text; each must fail and leave nothing stored
        // or scheduled.
        for (String args : new String[] {"{\"at\":$now+60000,\"title\":\"T\",\"text\":\"x\"}",
                "{\"id\":\"a\",\"title\":\"T\",\"text\":\"x\"}", "{\"id\":\"a\",\"at\":$now+60000,\"title\":\"T\"}"}) {
            List<String> out = c.run(SET + args, "prefs sos_alarms", "alarms list");
            assertTrue(args, has(out, "error #"));
            assertTrue(args, out.contains("pref sos_alarms none") && out.contains("alarm none"));
        }
        // A ring broadcast without an alarm id posts no notification.
        List<String> out = c.run("broadcast au.quateno.sos_mobile.ALARM component=au.quateno.sos_mobile.Alarms$Ring title=T text=x",
                "posted");
        assertTrue(out.contains("posted none"));
    }
}
