/*
 * Replays MapLibreGlobalHostApi calls through one Console: send lines carry an operation and its
 * JSON arguments, replies come back as message-reply lines, and download progress arrives as
 * onDownloadEvent messages. Because the Console lives for the whole test, the request limit set
 * first governs both downloads, and region ids read from one reply feed later calls. Time moves
 * only on "clock" lines, which is when downloads progress.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** maplibre_gl's MapLibreGlobalHostApi: offline regions, request limits and ambient cache, replayed from the console. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRegionsTest {
    static final String SEND_GLOBAL = "send dev.flutter.pigeon.maplibre_gl.MapLibreGlobalHostApi.";
    /**
     * Region definition cut off after "maxZoom": callers append the zoom and closing brace, and
     * the zoom sets the tile count, 7 at zoom 6 and 9 at zoom 8.
     */
    static final String DEF = "{\"mapStyleUrl\":\"https://tiles.example/style.json\",\"bounds\":[[-33.9,151.1],[-33.8,151.3]],"
            + "\"minZoom\":0,\"maxZoom\":";

    /** The onDownloadEvent line for download id with status code and "progress,completed,required". */
    static String event(int id, int status, String counts) {
        // Arguments are the download id, then the status inside a $type 129 wrapper, then
        // progress, completed and required counts, then fixed trailing fields.
        return "dart-message dev.flutter.pigeon.maplibre_gl.MapLibreOfflineDownloadFlutterApi.onDownloadEvent [" + id
                + ",{\"$type\":137,\"value\":[{\"$type\":129,\"value\":" + status + "}," + counts + ",0,null,null,null]}]";
    }

    static String reply(List<String> lines, String op) {
        // "none" when no reply matches, so the following assertion fails on the missing reply.
        return lines.stream().filter(l -> l.startsWith("message-reply ") && l.contains("Api." + op + " ")).findFirst().orElse("none");
    }

    static String regionId(String reply) {
        // The region comes back as a JSON string inside the reply array, so its quotes are
        // escaped; id is its last key, just before the closing quote and bracket.
        Matcher m = Pattern.compile("\\\\\"id\\\\\":(\\d+)}\"]$").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    @Test
    public void downloadListUpdatePauseResumeMergeAndCache() throws Exception {
        Console c = new Console();
        assertTrue(c.run("channels").contains("channel dev.flutter.pigeon.maplibre_gl.MapLibreGlobalHostApi.downloadOfflineRegion"));
        // Zero is rejected with INVALID_ARGUMENT, stating the allowed range.
        assertTrue(reply(c.run(SEND_GLOBAL + "setOfflineMaxConcurrentRequests [0, 2]"), "setOfflineMaxConcurrentRequests")
                .endsWith("[\"INVALID_ARGUMENT\",\"'maxRequests' must be between 1 and 2147483647, got 0.\",null]"));
        // 4 requests at a time: the stand-in counts 4 of the region's 7 tiles done each second.
        List<String> home = c.run(SEND_GLOBAL + "setOfflineMaxConcurrentRequests [4, null]",
                SEND_GLOBAL + "downloadOfflineRegion [7, " + DEF + "6}, {\"name\":\"home\"}]", "clock 1000", "clock 1000");
        String homeReply = reply(home, "downloadOfflineRegion"), homeId = regionId(homeReply);
        assertTrue(homeReply.contains("{\\\"metadata\\\":{\\\"name\\\":\\\"home\\\"}"));
        // Download 7 runs from 0 of 7, through 4 of 7 after one second (4 / 7 × 100 =
        // 57.142857142857146), to 7 of 7 = 100.0.
        assertTrue(home.contains(event(7, 0, "0.0,0,7")));
        assertTrue(home.contains(event(7, 1, "57.142857142857146,4,7")));
        assertTrue(home.contains(event(7, 2, "100.0,7,7")));

        List<String> work = c.run(SEND_GLOBAL + "downloadOfflineRegion [8, " + DEF + "8}, {\"name\":\"work\"}]", SEND_GLOBAL + "getListOfRegions null");
        String workId = regionId(reply(work, "downloadOfflineRegion"));
        assertTrue(work.contains(event(8, 0, "0.0,0,9")));
        String list = reply(work, "getListOfRegions");
        assertTrue(list, list.contains("\\\"id\\\":" + homeId + "}") && list.contains("{\\\"name\\\":\\\"work\\\"}"));
        assertTrue(reply(c.run(SEND_GLOBAL + "updateOfflineRegionMetadata [" + homeId + ", {\"note\":\"cabin road\"}]"),
                "updateOfflineRegionMetadata").contains("{\\\"metadata\\\":{\\\"note\\\":\\\"cabin road\\\"}"));
        // Unknown id 9999 answers REGION_NOT_FOUND.
        assertTrue(reply(c.run(SEND_GLOBAL + "updateOfflineRegionMetadata [9999, {}]"), "updateOfflineRegionMetadata")
                .endsWith("[\"REGION_NOT_FOUND\",\"There is no offline region 9999.\",null]"));

        // Paused after its first 4 of 9 tiles (no more events); resumed, then paused and resumed at once, it completes
        // (no events: a resume has no listener).
        List<String> paused = c.run(SEND_GLOBAL + "pauseOfflineRegionDownload [" + workId + "]", "clock 1000", "clock 1000",
                SEND_GLOBAL + "getOfflineRegionStatus [" + workId + "]");
        assertEquals(0, paused.stream().filter(l -> l.contains("onDownloadEvent")).count());
        // 4 of 9 tiles is 44.4 %.
        assertTrue(reply(paused, "getOfflineRegionStatus").contains("\\\"completedResourceCount\\\":4,\\\"downloadProgress\\\":44.4"));
        List<String> resumed = c.run(SEND_GLOBAL + "resumeOfflineRegionDownload [" + workId + "]", SEND_GLOBAL + "pauseOfflineRegionDownload [" + workId + "]",
                SEND_GLOBAL + "resumeOfflineRegionDownload [" + workId + "]", "clock 1000", "clock 1000",
                SEND_GLOBAL + "getOfflineRegionStatus [" + workId + "]");
        assertTrue(reply(resumed, "resumeOfflineRegionDownload").endsWith("[null]"));
        assertTrue(reply(resumed, "getOfflineRegionStatus").contains("\\\"isComplete\\\":true"));

        // A region database made before: its region is added under a new id.
        List<String> merged = c.run("write $files/backup.db {\"regions\":[{\"id\":1,\"styleURL\":\"s\",\"bounds\":[-33.5,151.5,-33.6,151.4],"
                + "\"minZoom\":0,\"maxZoom\":4,\"pixelRatio\":1,\"includeIdeographs\":false,\"metadata\":\"eyJuYW1lIjoiY2FiaW4ifQ==\"}]}",
                SEND_GLOBAL + "mergeOfflineRegions [\"$files/backup.db\"]");
        // Merging adds the file's region, and the reply shows its metadata as name cabin.
        assertTrue(reply(merged, "mergeOfflineRegions").contains("{\\\"name\\\":\\\"cabin\\\"}"));
        // A missing file answers OFFLINE_DATABASE_ERROR.
        assertTrue(reply(c.run(SEND_GLOBAL + "mergeOfflineRegions [\"$files/none.db\"]"), "mergeOfflineRegions").contains("OFFLINE_DATABASE_ERROR"));
        assertTrue(reply(c.run(SEND_GLOBAL + "setMaximumAmbientCacheSize [1048576]"), "setMaximumAmbientCacheSize").endsWith("[null]"));
        assertTrue(reply(c.run(SEND_GLOBAL + "clearAmbientCache null"), "clearAmbientCache").endsWith("[null]"));
    }
}
