/*
 * Exercises the mesh radio link through Console scripts: "radio ..." lines set up and drive the
 * Console's radio, "call quateno/mesh ..." lines call the method channel, and "listen
 * quateno/mesh/events" prints the event stream. The link works on its own thread, so until repeats
 * waiting, draining notifications and radio writes, until an expected line appears; run and until
 * both append to log so later assertions can look back over the whole test. setUp clears
 * MeshService's static fields because they outlive each test. Stored frames get increasing ids,
 * and many waits key on the next id.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.quateno.platform.StreamDispatcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mesh radio link ("quateno/mesh", "quateno/mesh/events") against the radio stand-in dart.MeshRadio. */
@RunWith(RobolectricTestRunner.class)
public class MeshTest {
    static final String CONNECT = "call quateno/mesh connect {\"address\":\"AA:BB:CC:DD:EE:01\",\"name\":\"Base_1a2b\"}";
    /**
     * My node number as given to "radio myinfo"; text sent to it is shown as direct, and telemetry
     * from it counts as this radio's own.
     */
    static final long MY_NODE = 305419896L;
    /**
     * A second node, named "Ridge hut" by "radio node" in connect; its messages and alerts use
     * that name.
     */
    static final long HUT = 2882343476L;

    Console console;
    /** Everything printed so far. */
    final List<String> log = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The service's statics live as long as the process; each test is a new phone.
        MeshService.database = null;
        MeshService.instance = null;
        MeshService.dataListener = null;
        // The status snapshot starts as off, so status calls and state waits never see a state
        // left by an earlier test.
        MeshService.stateSnapshot = Collections.singletonMap("state", "off");
        console = new Console();
    }

    /** Runs the lines, then lets the mesh thread work, until a printed line contains the text. */
    List<String> until(String text, String... lines) throws Exception {
        // Lines from every round collect in seen, so the text may show up in any round; log
        // receives them only on success, since fail ends the test.
        List<String> seen = new ArrayList<>();
        // At most 400 rounds; every round after the first runs "wait 50", so a wait gives up after
        // about 399 × 50 ms ≈ 20 s plus the scripts' own time.
        for (int round = 0; round < 400; round++) {
            seen.addAll(console.run(lines));
            if (has(seen, text)) {
                log.addAll(seen);
                return seen;
            }
            // Later rounds only wait and flush, so an expected notification or toradio line
            // printed by "notifications" or "radio writes" is still found.
            lines = new String[] {"wait 50", "notifications", "radio writes"};
        }
        fail("never saw " + text + " in " + seen);
        return seen;
    }

    List<String> run(String... lines) throws Exception {
        List<String> out = console.run(lines);
        log.addAll(out);
        return out;
    }

    static boolean has(List<String> lines, String text) {
        return count(lines, text) > 0;
    }

    static long count(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).count();
    }

    /** Connected to the stand-in radio, with my node number known. */
    void connect() throws Exception {
        // Grants permission, registers the radio, my node, the named hut and "radio done 42", then
        // connects; the state reaches connected only after the link has worked through the radio's
        // answers, hence the until.
        run("listen quateno/mesh/events", "call quateno/mesh permissions", "permission grant",
                "radio add AA:BB:CC:DD:EE:01 Base_1a2b", "radio myinfo " + MY_NODE, "radio node " + HUT + " Ridge hut",
                "radio done 42", CONNECT, "services");
        until("\"state\":\"connected\"", "wait 50");
    }

    @Test
    public void connectReadsConfigAndDisconnectStopsTheService() throws Exception {
        run("listen quateno/mesh/events", "call quateno/mesh permissions", "permission grant",
                "radio add AA:BB:CC:DD:EE:01 Base_1a2b", "radio myinfo " + MY_NODE, "radio done 42");
        List<String> out = run(CONNECT, "services");
        // Connecting starts MeshService in the foreground before the link is up.
        assertTrue(has(out, "service start au.quateno.sos_mobile.MeshService foreground=true"));
        until("\"state\":\"connected\"", "wait 50");
        // The link passes through pairing and handshake before connected.
        assertTrue(has(log, "\"state\":\"pairing\"") && has(log, "\"state\":\"handshake\""));
        assertTrue(has(log, "\"data\":\"hex:382a\",\"id\":2"));
        run("radio writes");
        // The subscription writes 0100 to descriptor 2902, the Bluetooth client characteristic
        // configuration descriptor, which enables notifications.
        assertTrue(has(log, "subscribe 00002902-0000-1000-8000-00805f9b34fb 0100") && has(log, "toradio 18"));
        // Off arrives only once the clock passes 400 ms after disconnect; the switching test shows
        // that a connect sent within that time keeps the service running.
        until("\"state\":\"off\"", "call quateno/mesh disconnect", "wait 200", "clock 400");
        run("radio writes");
        assertTrue(has(log, "toradio 2001"));
        assertTrue(has(run("services"), "service stop au.quateno.sos_mobile.MeshService"));
        assertTrue(has(run("call quateno/mesh status"), "\"on\":false},\"state\":\"off\""));
    }

    @Test
    public void channelCallsAnswerFromTheLinkAndTheFrameStore() throws Exception {
        List<String> out = run("radio add AA:BB:CC:DD:EE:02 Hut_9f3c", "radio add AA:BB:CC:DD:EE:03 Home_00ff bonded",
                "call quateno/mesh scan {\"seconds\":1}", "call quateno/mesh send {\"data\":\"hex:0102\"}");
        // Before permission is granted, scan fails with error code perm, and send answers false
        // while no link exists.
        assertTrue(has(out, "error #1 quateno/mesh scan perm"));
        assertTrue(has(out, "reply #2 quateno/mesh send false"));
        connect();
        out = run("call quateno/mesh scan {\"seconds\":1}", "clock 1000");
        // After connect, a one-second scan lists both registered radios with bonded flag, name and
        // rssi, Home_00ff first.
        assertTrue(has(out, "[{\"address\":\"AA:BB:CC:DD:EE:03\",\"bonded\":true,\"name\":\"Home_00ff\",\"rssi\":-60},"));
        assertTrue(has(out, "{\"address\":\"AA:BB:CC:DD:EE:02\",\"bonded\":false,\"name\":\"Hut_9f3c\",\"rssi\":-60}"));
        until("toradio 0a0b", "call quateno/mesh send {\"data\":\"hex:0a0b\"}");
        assertTrue(has(log, "send true"));
        // kept after 1 returns frames above id 1; drop upTo 2 discards frames up to 2, so kept
        // after 0 then starts at id 3 and status reports last_id 3.
        out = run("call quateno/mesh kept {\"after\":1}", "call quateno/mesh drop {\"upTo\":2}",
                "call quateno/mesh kept {\"after\":0}", "call quateno/mesh status",
                "call quateno/mesh watch {\"nodes\":[{\"num\":42.0}]}");
        assertTrue(has(out, "kept [{\"data\":\"hex:221e08b4a4b4de0a"));
        assertTrue(has(out, "kept [{\"data\":\"hex:382a\",\"id\":3,"));
        assertTrue(has(out, "\"last_id\":3,"));
        assertTrue(has(out, "watch true"));
        // watch stores its nodes in the mesh_alerts preferences under "watch", keyed by node
        // number: 42.0 becomes "42", and missing fields default to name "42", quiet_min 120, last
        // 0 and alerted false.
        assertEquals("{\"42\":{\"name\":\"42\",\"quiet_min\":120,\"last\":0,\"alerted\":false}}",
                console.console.application().getSharedPreferences("mesh_alerts", 0).getString("watch", null));
    }

    @Test
    public void switchingRadiosClosesTheOldLinkAndConnectRightAfterDisconnectKeepsTheService() throws Exception {
        connect();
        // Connecting to a second radio while linked to the first replaces the link without a
        // disconnect call.
        until("Connected to Hut_9f3c, reading the radio", "radio add AA:BB:CC:DD:EE:02 Hut_9f3c",
                "call quateno/mesh connect {\"address\":\"AA:BB:CC:DD:EE:02\",\"name\":\"Hut_9f3c\"}", "services");
        // Only the new radio keeps a live link, so a frame comes from it.
        assertTrue(has(run("radio text " + HUT + " " + MY_NODE + " hello"), "fromradio AA:BB:CC:DD:EE:02"));
        until("Connected to Base_1a2b, reading the radio", "call quateno/mesh disconnect", CONNECT, "services");
        List<String> out = run("clock 400", "wait 200", "services", "call quateno/mesh status");
        // The first address is back in status, with no off state and no service stop even after
        // 400 ms.
        assertTrue(has(out, "\"address\":\"AA:BB:CC:DD:EE:01\"") && !has(out, "\"state\":\"off\"") && !has(out, "service stop"));
    }

    @Test
    public void textMessagesNotifyUnderTheSendersName() throws Exception {
        connect();
        // The unnamed sender 3735928559 is shown as !deadbeef, its number in hex, and its text to
        // 4294967295 rather than my node gets no "(direct)" tag; the hut's text to my node does.
        until("notification 56879 [mesh_messages] !deadbeef | Anyone there",
                "radio text " + HUT + " " + MY_NODE + " Water at the creek", "radio text 3735928559 4294967295 Anyone there");
        assertTrue(has(log, "notification 12660 [mesh_messages] Ridge hut (direct) | Water at the creek"));
        // The two texts are stored as frames 4 and 5, the ids after those taken during connect.
        assertTrue(has(log, "\"id\":5,"));
    }

    @Test
    public void batteryAlertFiresBelow20AndRearmsOnlyFrom30() throws Exception {
        connect();
        until("Radio battery low | Base_1a2b is at 15%", "radio telemetry " + MY_NODE + " battery=15");
        // 25 keeps the alert disarmed; 10 from another node is not this radio's telemetry.
        until("\"id\":7", "radio telemetry " + MY_NODE + " battery=25", "radio telemetry " + HUT + " battery=10",
                "radio telemetry " + MY_NODE + " battery=12");
        until("\"id\":8", "wait 200", "notifications", "radio telemetry " + MY_NODE + " battery=30");
        until("Radio battery low | Base_1a2b is at 5%", "radio telemetry " + MY_NODE + " battery=5");
        // Trace: 15 is under 20, so it alerts and disarms; 25, the hut's 10 and 12 (frames 5–7)
        // raise nothing; 30 (frame 8) rearms; 5 alerts again, giving two battery low lines.
        assertEquals(2, count(log, "battery low"));
    }

    @Test
    public void pressureFallAlertsOnlyOverTwoAndAHalfHoursOfReadings() throws Exception {
        connect();
        // The first reading, 1012.0 hPa, arrives as frame 4 and is stored.
        until("\"id\":4", "radio telemetry " + MY_NODE + " pressure=1012.0");
        // Out-of-range readings are ignored; one under 60 s after the last is not stored.
        until("\"id\":6", "radio telemetry " + MY_NODE + " pressure=700.0", "radio telemetry " + MY_NODE + " pressure=990.0");
        // Two hours on, 1000.0 is 12 hPa lower, but the oldest stored reading is only 2 h old, so
        // nothing alerts.
        until("\"id\":7", "clock 7200000", "radio telemetry " + MY_NODE + " pressure=1000.0");
        // No reading is 2.5 h old before this one.
        until("Pressure falling fast | -4.5 hPa in 3 hours", "wait 200", "notifications", "clock 2400000",
                "radio telemetry " + MY_NODE + " pressure=1008.0");
        // The alert above paired 1008.0 with 1012.0, 2 h 40 min apart: 4 hPa over 160 min is 4 ×
        // 180 / 160 = 4.5 in 3 hours. Ten minutes later 1000.0 (frame 9) raises no second alert.
        until("\"id\":9", "clock 600000", "radio telemetry " + MY_NODE + " pressure=1000.0");
        run("wait 200", "notifications");
        assertEquals("one alert in 6 h", 1, count(log, "Pressure"));
    }

    @Test
    public void watchedNodeGoesQuietWhileConnectedAndComesBack() throws Exception {
        connect();
        // A 30-minute quiet limit for the hut; the text that follows marks it heard, as frame 4.
        run("call quateno/mesh watch {\"nodes\":[{\"num\":" + HUT + ",\"name\":\"Ridge hut\",\"quiet_min\":30}]}");
        until("\"id\":4", "radio text " + HUT + " 0 hello");
        // 20 minutes of silence stay under the limit.
        List<String> out = run("clock 1200000", "wait 200", "notifications");
        assertFalse(has(out, "gone quiet"));
        // 15 more make 35 minutes, over 30, so gone-quiet posts; the back alert reuses the same
        // notification id.
        until("notification 12564 [mesh_alerts] Ridge hut has gone quiet | Not heard for", "clock 900000");
        until("notification 12564 [mesh_alerts] Ridge hut is back | Heard again over the mesh.",
                "radio text " + HUT + " 0 back");
    }

    @Test
    public void lostLinkReconnectsAfter2Then5SecondsAndBluetoothOffIsAnError() throws Exception {
        connect();
        until("lost (code 8)", "radio drop");
        // No retry before 2 s: at 1.9 s nothing searches, and 100 ms more starts the handshake.
        assertFalse(has(run("wait 200", "clock 1900", "wait 200"), "searching"));
        until("\"state\":\"handshake\"", "clock 100");
        until("lost (code 8)", "radio drop");
        // After a second drop the wait has grown to 5 s: 4.9 s still shows no search.
        assertFalse(has(run("wait 200", "clock 4900", "wait 200"), "searching"));
        until("\"state\":\"handshake\"", "clock 100");
        // Config complete resets the delay to 2 s.
        until("\"state\":\"connected\"", "radio done 7");
        // With Bluetooth off the 2 s retry ends in the error state with the radio's name and a
        // detail, scan fails with btoff, and once Bluetooth is on a later retry reconnects.
        until("lost (code 8)", "radio bluetooth off");
        until("\"detail\":\"Bluetooth is off\",\"name\":\"Base_1a2b\",\"state\":\"error\"", "wait 200", "clock 2000");
        assertTrue(has(run("call quateno/mesh scan"), "btoff"));
        until("\"state\":\"connected\"", "radio done 8", "radio bluetooth on", "wait 200", "clock 10000");
    }

    @Test
    public void anotherDeviceIsRefusedAndRetried() throws Exception {
        // The device at the connect address has another name and is marked other, so connect
        // refuses it and, 2 s later, searches again.
        run("listen quateno/mesh/events", "radio add AA:BB:CC:DD:EE:01 Weather_0001 other", CONNECT, "services");
        until("Base_1a2b doesn't look like a Meshtastic radio", "wait 50");
        until("\"state\":\"searching\"", "wait 200", "clock 2000");
    }

    @Test
    public void protoParsingStopsAtATruncatedField() {
        // field 1 = 150, field 2 = "ab", field 5 fixed32 = 1, then field 3 claims 5 bytes but has 2.
        byte[] data = {0x08, (byte) 0x96, 0x01, 0x12, 0x02, 'a', 'b', 0x2d, 1, 0, 0, 0, 0x1a, 0x05, 'x', 'y'};
        // parseProtoFields maps field number to value: varints and fixed32 as Long,
        // length-delimited fields as byte[]. A field whose length runs past the data is left out,
        // and parsing stops there.
        HashMap fields = new StreamDispatcher(2, data).parseProtoFields();
        assertEquals(150L, fields.get(1));
        assertEquals("ab", new String((byte[]) fields.get(2)));
        assertEquals(1L, fields.get(5));
        assertFalse(fields.containsKey(3));
        // A varint cut off, and a fixed32 cut off, keep what came before.
        assertEquals(1, new StreamDispatcher(2, new byte[] {0x08, 0x01, 0x10, (byte) 0x80}).parseProtoFields().size());
        assertEquals(1, new StreamDispatcher(2, new byte[] {0x08, 0x01, 0x15, 1, 2}).parseProtoFields().size());
    }
}
