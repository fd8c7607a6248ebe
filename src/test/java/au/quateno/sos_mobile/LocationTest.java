/*
 * Checks the location and permissions channels through Console scripts. In those scripts,
 * permission, provider, fix, clock and location commands play the user's answers and the device's
 * location state. Call numbers run on across the runs of one Console, so later assertions continue
 * from #6 or #10. The tests follow asks through deny, never and grant answers, last and current
 * replies that hinge on permission, provider, timeouts and the clock, the fixes stream from listen
 * to cancel, and status and ask for the other permissions.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "quateno/location" (permission, last, current), "quateno/location/fixes" and "quateno/permissions". */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String LOC = "call quateno/location ";
    private static final String GRANT = "permission grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION";

    /**
     * Matches part anywhere in a line, for lines whose rest varies, such as a time field.
     */
    private static boolean has(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    public void askRefusedTwiceReadsRefusedForGoodAndGrantedAnswersTheWaitingAsk() throws Exception {
        Console c = new Console();
        // timeout 200 keeps a waiting ask from holding up the script, so the permission lines
        // after it can answer it.
        List<String> out = c.run("timeout 200", LOC + "status", LOC + "ask", "permission deny", LOC + "status",
                LOC + "ask", "permission never", LOC + "status");
        // Before any ask the state reads denied.
        assertTrue(out.contains("reply #1 quateno/location status \"denied\""));
        assertTrue(out.contains("reply #2 quateno/location ask \"denied\""));
        assertTrue(out.contains("reply #3 quateno/location status \"denied\""));
        // The second refusal, given as never, turns the answer into refused_for_good, and status
        // keeps it.
        assertTrue(out.contains("reply #4 quateno/location ask \"refused_for_good\""));
        assertTrue(out.contains("reply #5 quateno/location status \"refused_for_good\""));
        // An earlier waiting ask is answered with the state first (Android cancels the second
        // request at once: one runs at a time).
        out = c.run(LOC + "ask", LOC + "ask", "permission never", LOC + "ask", "permission grant", LOC + "status");
        assertTrue(out.contains("reply #6 quateno/location ask \"refused_for_good\""));
        assertTrue(out.contains("reply #7 quateno/location ask \"refused_for_good\""));
        // #8 stays pending until the grant answers it granted, even though the state had been
        // refused_for_good.
        assertTrue(out.contains("pending #8 quateno/location ask"));
        assertTrue(out.contains("reply #8 quateno/location ask \"granted\""));
        assertTrue(out.contains("reply #9 quateno/location status \"granted\""));
        out = c.run(LOC + "ask", LOC + "openSettings", "started");
        // Once granted, ask answers at once; openSettings opens this app's details page.
        assertTrue(out.contains("reply #10 quateno/location ask \"granted\""));
        assertTrue(has(out, "started intent:au.quateno.sos_mobile#Intent;scheme=package;"
                + "action=android.settings.APPLICATION_DETAILS_SETTINGS;end"));
    }

    @Test
    public void lastAndCurrentAnswerFixesOrNullWithoutPermissionProviderOrFixInTime() throws Exception {
        Console c = new Console();
        // The first fix comes before the grant, so last and current both answer null.
        List<String> out = c.run("fix 1 2", LOC + "last", LOC + "current {\"timeoutMs\":1000}", GRANT,
                "provider network on", "fix -33.86 151.2 30 network", "wait 20", "fix -33.87 151.21 4 gps", "wait 20",
                "fix -33.88 151.22 25 network", LOC + "last");
        assertTrue(out.contains("reply #1 quateno/location last null"));
        assertTrue(out.contains("reply #2 quateno/location current null"));
        // last gives the most recent fix, the network one with accuracy 25, not the more accurate
        // gps fix before it.
        assertTrue(has(out, "reply #3 quateno/location last {\"accuracy\":25.0,\"lat\":-33.88,\"lon\":151.22,"
                + "\"provider\":\"network\",\"time\":"));
        // clock moves the test clock: #4 is answered by a fix within its 3000 ms, and #5 waits
        // through 2999 ms with no fix, so its answer comes only with the 1 ms that reaches 3000.
        out = c.run("timeout 200", LOC + "current {\"timeoutMs\":3000}", "fix -33.9 151.3 20 network", "clock 4000",
                LOC + "current {\"timeoutMs\":3000}", "clock 2999", "clock 1", "fix -33.9 151.3");
        assertTrue(has(out, "reply #4 quateno/location current {\"accuracy\":20.0,\"lat\":-33.9,\"lon\":151.3,"
                + "\"provider\":\"network\""));
        // The null reply must directly follow clock 1, so the timeout fires at 3000 ms and not at
        // 2999.
        assertEquals(List.of("> clock 1", "reply #5 quateno/location current null"),
                out.subList(out.indexOf("> clock 1"), out.indexOf("> clock 1") + 2));
        // Only one answer each: the fix after the timeout and the timeout after the fix add none.
        assertEquals(2, out.stream().filter(l -> l.startsWith("reply #")).count());
        // With location off, enabled reads false and current answers null.
        out = c.run("location off", LOC + "enabled", LOC + "current {\"timeoutMs\":3000}", "location on", LOC + "enabled");
        assertTrue(out.contains("reply #6 quateno/location enabled false"));
        assertTrue(out.contains("reply #7 quateno/location current null"));
        assertTrue(out.contains("reply #8 quateno/location enabled true"));
    }

    @Test
    public void streamErrsWithoutPermissionElseSendsEachFixUntilCancelled() throws Exception {
        Console c = new Console();
        // Without permission the stream ends in a denied error and sends no fix events.
        List<String> out = c.run("listen quateno/location/fixes", "fix 1 2", "cancel quateno/location/fixes");
        assertTrue(out.contains("event-error quateno/location/fixes denied \"location not allowed\" null"));
        assertFalse(has(out, "event quateno"));
        out = c.run(GRANT, "provider network on", "listen quateno/location/fixes", "fix -33.87 151.21 6",
                "fix -33.88 151.22 40 network", "clock 1000", "fix -33.871 151.211 6", "provider gps off",
                "cancel quateno/location/fixes", "clock 5000", "fix -33.89 151.23 40 network");
        List<String> events = out.stream().filter(l -> l.startsWith("event")).toList();
        // Three of the four fixes are sent; the last comes after cancel.
        assertEquals(3, events.size());
        // A fix given without a provider is reported as gps.
        assertTrue(events.get(0).startsWith("event quateno/location/fixes {\"accuracy\":6.0,\"lat\":-33.87,\"lon\":151.21,"
                + "\"provider\":\"gps\",\"time\":"));
        assertTrue(events.get(1).contains("\"lat\":-33.88,\"lon\":151.22,\"provider\":\"network\""));
        assertTrue(events.get(2).contains("\"lat\":-33.871,"));
    }

    @Test
    public void permissionsStatusAndAskForMicrophoneAndNotifications() throws Exception {
        Console c = new Console();
        String ask = "call quateno/permissions ask ";
        // timeout 200 lets the first microphone ask stay pending when the second arrives.
        List<String> out = c.run("timeout 200", "call quateno/permissions status", ask + "{\"which\":\"microphone\"}",
                ask + "{\"which\":\"microphone\"}", "permission deny", ask + "{\"which\":\"notifications\"}",
                "permission grant", ask + "{\"which\":\"notifications\"}", ask + "{\"which\":\"camera\"}",
                "call quateno/permissions status");
        assertTrue(out.contains("reply #1 quateno/permissions status "
                + "{\"camera\":false,\"location\":false,\"microphone\":false,\"notifications\":false}"));
        // A second ask answers the waiting one with false first.
        assertTrue(out.contains("reply #2 quateno/permissions ask false"));
        // The deny answers #3 false.
        assertTrue(out.contains("reply #3 quateno/permissions ask false"));
        assertTrue(out.contains("reply #4 quateno/permissions ask true"));
        // notifications is already granted by then, so #5 answers true.
        assertTrue(out.contains("reply #5 quateno/permissions ask true"));
        // Nothing to ask for: true at once.
        assertTrue(out.contains("reply #6 quateno/permissions ask true"));
        // Only notifications reads true afterwards: the true reply to the camera ask granted
        // nothing, and microphone was denied.
        assertTrue(out.contains("reply #7 quateno/permissions status "
                + "{\"camera\":false,\"location\":false,\"microphone\":false,\"notifications\":true}"));
    }
}
