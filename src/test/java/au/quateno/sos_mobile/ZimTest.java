/*
 * Tests the quateno/zim channel on ZIM archives built in a temporary folder by running
 * zimwriterfs, with or without a full-text index. add returns one JSON entry per path. search
 * combines full-text hits from indexed archives with title matches from the others. serve starts a
 * local HTTP server whose pages are fetched here. reply() pulls the JSON result of a method out of
 * the console output.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "quateno/zim" on ZIM archives made here with zimwriterfs (zim-tools). */
@RunWith(RobolectricTestRunner.class)
public class ZimTest {
    /**
     * Fresh folder for each test, holding the page folders, the archives and zimwriterfs logs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A ZIM archive NAME.zim of the pages (title, body) pairs; index.html is the first. */
    private String zim(String name, boolean fulltext, String... pages) throws Exception {
        // The 48 x 48 PNG exists only so zimwriterfs has the icon it is given with -I.
        File dir = tmp.newFolder(name);
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "icon.png"));
        // Pages come in (title, body) pairs. The first becomes index.html and later ones are named
        // by their index in the array, so the second pair is p2.html.
        for (int i = 0; i < pages.length; i += 2) {
            String html = "<html><head><title>" + pages[i] + "</title></head><body><p>" + pages[i + 1] + "</p></body></html>";
            Files.write(new File(dir, i == 0 ? "index.html" : "p" + i + ".html").toPath(), html.getBytes(StandardCharsets.UTF_8));
        }
        File out = new File(tmp.getRoot(), name + ".zim");
        ProcessBuilder pb = new ProcessBuilder("zimwriterfs", "-w", "index.html", "-I", "icon.png", "-l", "eng",
                "-t", name, "-d", "test pages", "-c", "test", "-p", "test", "-n", name);
        // -j skips the full-text index, leaving only title search for that archive.
        if (!fulltext) pb.command().add("-j");
        pb.command().add(dir.getPath());
        pb.command().add(out.getPath());
        // The tool's output goes to NAME.log, which a test later adds as a path that is not an
        // archive.
        Process p = pb.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), name + ".log")).start();
        // A nonzero exit means the archive was not built, and the test fails here.
        assertEquals(0, p.waitFor());
        return out.getPath();
    }

    private static String reply(List<String> out, String method) {
        for (String s : out) {
            // Returns the text after the method name of the first matching reply. If none matches,
            // it fails with all the output lines.
            if (s.matches("reply #\\d+ quateno/zim " + method + " .*")) return s.replaceFirst("reply #\\d+ quateno/zim \\w+ ", "");
        }
        throw new AssertionError("no " + method + " reply in " + out);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void addSearchServe() throws Exception {
        String aid = zim("aid", true, "First Aid", "Press firmly to stop bleeding.", "Burns", "Cool a burn under running water.");
        String skills = zim("skills", false, "Water Filters", "Boil it first.", "Knots", "The bowline makes a loop.");
        Console c = new Console();
        // Four paths: two archives, the log file, which is not an archive, and the first archive
        // again. They give four entries in the same order.
        String paths = "[\"" + aid + "\",\"" + skills + "\",\"" + aid + ".log\",\"" + aid + "\"]";
        JsonArray added = JsonParser.parseString(reply(c.run("call quateno/zim add {\"paths\":" + paths + "}"), "add")).getAsJsonArray();
        assertEquals(4, added.size());
        JsonObject first = added.get(0).getAsJsonObject();
        assertEquals("aid", first.get("title").getAsString());
        assertTrue(first.get("fulltext").getAsBoolean());
        assertEquals("index.html", first.get("mainPage").getAsString());
        assertEquals(aid, first.get("path").getAsString());
        assertTrue(!added.get(1).getAsJsonObject().get("fulltext").getAsBoolean());
        assertEquals(aid + ".log", added.get(2).getAsJsonObject().get("path").getAsString());
        assertTrue(added.get(2).getAsJsonObject().has("error"));
        // The second add of the same archive returns an entry equal to the first, id included.
        assertEquals(first, added.get(3));

        // By text in the indexed archive, then by title in the other one; a blank query finds nothing.
        JsonArray hits = JsonParser.parseString(reply(c.run("call quateno/zim search {\"query\":\"water\"}"), "search")).getAsJsonArray();
        // Two hits: "Burns" by full text in the indexed archive ("First Aid" does not mention
        // water), and "Water Filters" by title in the other.
        assertEquals(2, hits.size());
        JsonObject text = hits.get(0).getAsJsonObject();
        assertEquals("Burns", text.get("title").getAsString());
        assertEquals(first.get("id"), text.get("book"));
        assertTrue(text.get("snippet").getAsString().contains("<b>water</b>"));
        JsonObject title = hits.get(1).getAsJsonObject();
        assertEquals("Water Filters", title.get("title").getAsString());
        assertTrue(title.get("byTitle").getAsBoolean());
        assertEquals(added.get(1).getAsJsonObject().get("id"), title.get("book"));
        assertEquals("[]", reply(c.run("call quateno/zim search {\"query\":\" \",\"count\":5}"), "search"));

        List<String> out = c.run("call quateno/zim serve", "call quateno/zim serve");
        // Both serve calls reply with the same local URL.
        String url = reply(out, "serve").replace("\"", "");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+"));
        assertEquals(2, out.stream().filter(s -> s.endsWith("serve \"" + url + "\"")).count());
        assertTrue(fetch(url + "/content/aid/p2.html").contains("Cool a burn under running water."));
        // The archive added twice is served once.
        String index = fetch(url + "/");
        assertEquals(index.indexOf("/content/aid/"), index.lastIndexOf("/content/aid/"));
        assertTrue(index.contains("/content/skills/"));
    }

    @Test
    public void countCapsTextHitsAndEachTitleBookGetsAtLeastThree() throws Exception {
        // Archive a is indexed and has three rain pages. Archive b has only titles and four "Rain"
        // titles, more than the three title suggestions expected.
        String a = zim("a", true, "Rain", "rain here", "Rain two", "more rain", "Rain three", "rain again");
        String b = zim("b", false, "Rain gauge", "x", "Rain barrel", "y", "Rain coat", "z", "Rain dance", "w");
        Console c = new Console();
        // Before anything is added, a search finds nothing.
        assertEquals("[]", reply(c.run("call quateno/zim search {\"query\":\"rain\"}"), "search"));
        c.run("call quateno/zim add {\"paths\":[\"" + a + "\",\"" + b + "\"]}");
        JsonArray hits = JsonParser.parseString(reply(c.run("call quateno/zim search {\"query\":\"rain\",\"count\":1}"), "search")).getAsJsonArray();
        // count 1: one full-text hit; the title-only book gets max(3, 1 / 2) suggestions.
        assertEquals(4, hits.size());
        assertTrue(!hits.get(0).getAsJsonObject().has("byTitle"));
        for (int i = 1; i < 4; i++) assertTrue(hits.get(i).getAsJsonObject().get("byTitle").getAsBoolean());
        // A failing task answers error "kiwix".
        assertTrue(c.run("call quateno/zim search {\"query\":\"rain\",\"count\":\"many\"}").stream()
                .anyMatch(s -> s.matches("error #\\d+ quateno/zim search kiwix .*")));
    }
}
