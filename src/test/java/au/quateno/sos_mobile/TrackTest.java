/*
 * Tests GPS track recording through the quateno/location channel: starting and stopping
 * TrackService, status, reading and clearing the track file. A second test feeds LocationRelay
 * hand-made fixes directly to pin down which fixes it keeps. It also checks the JSON line written
 * for each fix and how often the notification's point count is refreshed. Reply numbers count
 * calls over a whole Console session, so each run's numbers continue from the previous run's.
 * TrackService.pointCount is static and shared, so the relay test resets it before and after use.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.location.Location;

import app.map.bridge.LocationRelay;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import track.TrackFiles;

/** GPS track recording on "quateno/location": TrackService and LocationRelay's track rules. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Prefix for a Console command that calls a method on the quateno/location channel; the method
     * name follows.
     */
    private static final String LOC = "call quateno/location ";

    @Test
    public void trackStartsRecordsKeptFixesReadsStopsAndClears() throws Exception {
        Console c = new Console();
        // Without location permissions trackStart replies false, status shows nothing recorded,
        // and the later services check finds no service started.
        List<String> out = c.run(LOC + "trackStart", "services", LOC + "trackStatus", LOC + "trackRead");
        assertTrue(out.contains("reply #1 quateno/location trackStart false"));
        assertTrue(out.contains("reply #2 quateno/location trackStatus "
                + "{\"points\":0,\"recording\":false,\"startedAt\":null,\"waiting\":false}"));
        assertTrue(out.contains("reply #3 quateno/location trackRead \"\""));
        assertTrue(c.run("services").stream().noneMatch(l -> l.startsWith("service")));
        // After granting permissions only two of the four fixes are kept. The fix with 80 m
        // accuracy is dropped, and so is the next one, about a metre from the first. The
        // notification, set to "1 point recorded" at the first point, is not refreshed for the
        // second.
        out = c.run("permission grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", LOC + "trackStart", "services",
                "notifications", "fix -33.86 151.2 8", "clock 2000", "fix -33.8605 151.2005 80", "clock 2000",
                "fix -33.86001 151.20001 5", "clock 2000", "fix -33.861 151.201 5", "notifications",
                LOC + "trackStatus", LOC + "trackRead", LOC + "trackClear", LOC + "trackStatus");
        assertTrue(out.contains("reply #4 quateno/location trackStart true"));
        assertTrue(out.contains("service start au.quateno.sos_mobile.TrackService foreground=true"));
        assertTrue(out.contains("notification 7311 [track] Recording track | 0 points recorded"));
        assertTrue(out.contains("notification 7311 [track] Recording track | 1 point recorded"));
        // startedAt is a timestamp while recording, so it is matched with \d+ rather than a fixed
        // value.
        assertTrue(out.stream().anyMatch(l -> l.matches("reply #5 quateno/location trackStatus "
                + "\\{\"points\":2,\"recording\":true,\"startedAt\":\\d+,\"waiting\":true}")));
        // The reply is a JSON string holding JSON lines, so each quote shows as \" and each
        // newline as \n, and both need escaping once for the regex and again for Java.
        assertTrue(out.stream().anyMatch(l -> l.matches("reply #6 quateno/location trackRead "
                + "\"\\{\\\\\"lat\\\\\":-33.8600000,\\\\\"lon\\\\\":151.2000000,\\\\\"time\\\\\":\\\\\"[-0-9T:]+Z\\\\\"}\\\\n"
                + "\\{\\\\\"lat\\\\\":-33.8610000,\\\\\"lon\\\\\":151.2010000,.*}\\\\n\"")));
        // Cleared only when not recording.
        assertTrue(out.contains("reply #7 quateno/location trackClear true"));
        // Points still read 2 here: the clear sent while recording replied true but left the track
        // as it was.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("reply #8 quateno/location trackStatus {\"points\":2,\"recording\":true")));
        out = c.run(LOC + "trackStop", "services", LOC + "trackStatus", LOC + "trackClear", LOC + "trackStatus",
                LOC + "trackRead");
        // Stopping replies true, stops the service and sets startedAt back to null, but keeps the
        // recorded points until the clear that follows (reply #11).
        assertTrue(out.contains("reply #9 quateno/location trackStop true"));
        assertTrue(out.contains("service stop au.quateno.sos_mobile.TrackService"));
        assertTrue(out.contains("reply #10 quateno/location trackStatus "
                + "{\"points\":2,\"recording\":false,\"startedAt\":null,\"waiting\":true}"));
        assertTrue(out.contains("reply #12 quateno/location trackStatus "
                + "{\"points\":0,\"recording\":false,\"startedAt\":null,\"waiting\":false}"));
        assertTrue(out.contains("reply #13 quateno/location trackRead \"\""));
    }

    /**
     * Builds a "gps" Location; a null accuracy leaves the fix without any accuracy, which the
     * relay test shows is let through.
     */
    private static Location fix(double lat, double lon, Float accuracy, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        if (accuracy != null) {
            location.setAccuracy(accuracy);
        }
        location.setTime(time);
        return location;
    }

    @Test
    public void relayKeepsFixesByAccuracyAndDistanceAndWritesJsonLines() throws Exception {
        // The service is built directly rather than through the channel, so the relay writes to
        // its track file and updates its notification.
        TrackService service = Robolectric.buildService(TrackService.class).create().get();
        // pointCount is static, so points from the first test would otherwise carry into this
        // count.
        TrackService.pointCount = 0;
        LocationRelay relay = new LocationRelay(2, service);
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal mark; the dotted numbers expected below
        // show that the written lines do not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The 50.5 m fix is dropped and the 50 m one kept, so an accuracy of exactly 50 m
            // still passes.
            relay.onLocationChanged(fix(-33.86, 151.2, 50.5f, 0L));
            relay.onLocationChanged(fix(-33.86, 151.2, 50f, 0L));
            // 3 m away: dropped within a minute, kept once 60 s have passed.
            relay.onLocationChanged(fix(-33.86, 151.20003, 5f, 59_999L));
            // The minute is counted from the kept fix at time 0, so 59_999 ms is too soon and
            // 60_000 ms is enough.
            relay.onLocationChanged(fix(-33.86, 151.20003, 5f, 60_000L));
            // No accuracy passes; 6 m away is kept at once.
            Location high = fix(-33.86, 151.2000951, null, 60_001L);
            // The altitude is written as "ele" rounded to one decimal (123.45 becomes 123.5), and
            // time has whole seconds only (60_001 ms shows as 00:01:00).
            high.setAltitude(123.45);
            relay.onLocationChanged(high);
        } finally {
            Locale.setDefault(locale);
        }
        // Latitude and longitude are written with seven decimals.
        assertEquals(List.of(
                "{\"lat\":-33.8600000,\"lon\":151.2000000,\"time\":\"1970-01-01T00:00:00Z\"}",
                "{\"lat\":-33.8600000,\"lon\":151.2000300,\"time\":\"1970-01-01T00:01:00Z\"}",
                "{\"lat\":-33.8600000,\"lon\":151.2000951,\"ele\":123.5,\"time\":\"1970-01-01T00:01:00Z\"}"),
                Files.readAllLines(TrackFiles.trackFile(service).toPath()));
        assertEquals(3, TrackService.pointCount);
        // The notification's count is refreshed at points 1, 11, 21...
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // Each fix is 0.001 degrees of latitude (about 111 m) from the last, so all nine are kept,
        // taking the count from 3 to 12. The text stays at "1 point recorded" until i = 8 gives
        // point 11.
        for (int i = 1; i <= 9; i++) {
            relay.onLocationChanged(fix(-33.86 + i * 0.001, 151.2, 5f, 120_000L + i));
            // "android.text" is the notification's content-text extra.
            String text = nm.getActiveNotifications()[0].getNotification().extras.getString("android.text");
            assertEquals(i < 8 ? "1 point recorded" : "11 points recorded", text);
        }
        TrackService.pointCount = 0;
    }
}
