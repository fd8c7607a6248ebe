/*
 * Robolectric tests that drive the app through Console, which takes text commands and returns its
 * output lines. They check that starting the app registers every app platform channel. They also
 * check that incoming intents reach Dart over quateno/intent as home and open calls.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRegistersEveryAppChannel() throws Exception {
        List<String> out = new Console().run("channels");
        // Each name must appear as its own exact "channel NAME" line; other channels in the output
        // do not fail the test.
        for (String name : new String[] {"quateno/alarms", "quateno/device", "quateno/diag", "quateno/launcher",
                "quateno/llm", "quateno/llm/pieces", "quateno/location", "quateno/location/fixes", "quateno/mesh",
                "quateno/mesh/events", "quateno/permissions", "quateno/qr", "quateno/update", "quateno/zim"}) {
            assertTrue(name, out.contains("channel " + name));
        }
    }

    @Test
    public void newIntentsReachDartAsHomeAndOpen() throws Exception {
        Console console = new Console();
        // The home flag alone sends a home call with a null argument, while open=mesh sends the
        // extra's value as a JSON string.
        assertTrue(console.run("intent home").contains("dart-call quateno/intent home null"));
        assertTrue(console.run("intent open=mesh").contains("dart-call quateno/intent open \"mesh\""));
        // A plain intent sends nothing; a HOME intent with an "open" extra sends both calls.
        assertEquals(List.of("> intent"), console.run("intent"));
        List<String> both = console.run("intent home open=mesh-messages");
        assertTrue(both.contains("dart-call quateno/intent home null"));
        assertTrue(both.contains("dart-call quateno/intent open \"mesh-messages\""));
    }
}
