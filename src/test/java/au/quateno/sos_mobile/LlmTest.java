/*
 * Runs the llm channel and its pieces event stream through Console scripts, using model files
 * written into a temporary folder. The lines helper strips call numbers so assertions can match
 * replies without counting calls, and find returns the rest of the first line that starts with a
 * prefix. A loaded model stays in effect across later runs of the same Console, so the load,
 * generate, stop, embed and unload steps depend on their order. canRun is checked against values
 * the test reads itself from /proc.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "quateno/llm" and "quateno/llm/pieces" on libsos_llm (stubs/native/sos_llm.c); the model is a plain-text file. */
@RunWith(RobolectricTestRunner.class)
public class LlmTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so model files
     * don't carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String model(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        // The text is written as UTF-8, and the returned path is what load and embed calls
        // receive.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** The printed lines without the call numbers ("reply #3 x" -> "reply x"). */
    private static List<String> lines(List<String> out) {
        List<String> l = new ArrayList<>();
        // Only reply, error and pending lines lose their numbers; event and echo lines pass
        // through unchanged.
        for (String s : out) l.add(s.replaceAll("^(reply|error|pending) #\\d+ ", "$1 "));
        return l;
    }

    private static String find(List<String> out, String prefix) {
        // The first matching line wins, unlike LauncherTest.reply, which keeps the last.
        for (String s : out) if (s.startsWith(prefix)) return s.substring(prefix.length());
        throw new AssertionError("no line " + prefix + " in " + out);
    }

    @Test
    public void loadGenerateStopEmbedUnload() throws Exception {
        String river = model("river.txt", "the river runs to the sea and the sea feeds the river");
        Console c = new Console();
        // listen comes first so that every piece of the later generation is printed as an event.
        List<String> out = lines(c.run("listen quateno/llm/pieces",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"hi\"],\"maxTokens\":3}",
                "call quateno/llm load {\"path\":\"" + river + ".missing\",\"ctx\":512}",
                "call quateno/llm load {\"path\":\"" + river + "\",\"ctx\":512}",
                "call quateno/llm load {\"path\":\"" + river + "\",\"ctx\":512}",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"where is the sea\"],\"maxTokens\":3}"));
        // A generate before any load fails with the llm error code and null details.
        assertTrue(out.contains("error quateno/llm generate llm \"No model is loaded.\" null"));
        assertTrue(find(out, "error quateno/llm load llm ").contains("cannot open model"));
        assertTrue(out.contains("reply quateno/llm load \"loaded\""));
        // A second load of the same path answers already rather than reloading.
        assertTrue(out.contains("reply quateno/llm load \"already\""));
        // "sea" goes on with its followers in turn; maxTokens cuts the text; each word came as a piece first.
        int reply = out.indexOf("reply quateno/llm generate \" and the river\"");
        // indexOf gives -1 when the line is absent, so this fails with the whole output before
        // subList is reached.
        assertTrue(out.toString(), reply > 0);
        assertEquals(List.of("event quateno/llm/pieces \" and\"", "event quateno/llm/pieces \" the\"",
                "event quateno/llm/pieces \" river\""), out.subList(reply - 3, reply));

        // A generation that would never end (the text loops) stops on "stop" with the text so far.
        out = lines(c.run("timeout 150",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"the\"],\"maxTokens\":1000000}",
                "call quateno/llm stop", "wait 1000", "timeout 5000"));
        // With the 150 ms timeout the generation is still running when the console moves on, so it
        // is first printed as pending and answered later.
        assertTrue(out.contains("pending quateno/llm generate"));
        assertTrue(out.contains("reply quateno/llm stop null"));
        String text = find(out, "reply quateno/llm generate ");
        // The text continues from the prompt word "the"; fewer than 200 words shows stop cut it
        // off far short of maxTokens.
        assertTrue(text, text.startsWith("\" river runs to the sea") && text.split(" ").length < 200);

        out = lines(c.run("call quateno/llm embed {\"model\":\"" + river + "\",\"texts\":[\"The sea!\",\"the SEA\",\"a river\"]}",
                "call quateno/llm unload",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"sea\"],\"maxTokens\":3}"));
        // The embed reply is parsed as JSON, with one vector per text.
        JsonArray v = JsonParser.parseString(find(out, "reply quateno/llm embed ")).getAsJsonArray();
        assertEquals(3, v.size());
        assertEquals(256, v.get(0).getAsJsonArray().size());
        // "The sea!" and "the SEA" give equal vectors, so for these inputs case and the
        // exclamation mark don't change the result; "a river" differs.
        assertEquals(v.get(0), v.get(1));
        assertNotEquals(v.get(0), v.get(2));
        assertTrue(out.contains("reply quateno/llm unload null"));
        // After unload, generate fails as it did before any load.
        assertTrue(out.contains("error quateno/llm generate llm \"No model is loaded.\" null"));
    }

    @Test
    public void embeddingKeepsItsOwnHandleAndAFailedLoadLeavesNoModel() throws Exception {
        String chat = model("chat.txt", "one two three one");
        String other = model("other.txt", "a different embedding model");
        String empty = model("empty.txt", " \n ");
        Console c = new Console();
        List<String> out = lines(c.run("call quateno/llm load {\"path\":\"" + chat + "\"}",
                "call quateno/llm embed {\"model\":\"" + chat + "\",\"texts\":[\"same text\"]}",
                "call quateno/llm embed {\"model\":\"" + other + "\",\"texts\":[\"same text\"]}",
                "call quateno/llm embed {\"model\":\"" + other + ".missing\",\"texts\":[\"x\"]}",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"two\"],\"maxTokens\":2}"));
        List<String> vectors = new ArrayList<>();
        // Only the two successful embeds give reply lines; the missing file gives an error line.
        for (String s : out) if (s.startsWith("reply quateno/llm embed ")) vectors.add(s);
        // Each model file gives its own vectors; the chat model stays loaded meanwhile.
        assertEquals(2, vectors.size());
        // The same text under two model files gives different vectors.
        assertNotEquals(vectors.get(0), vectors.get(1));
        assertTrue(find(out, "error quateno/llm embed llm ").contains("cannot open model"));
        // "two" continues as " three one", so the chat model loaded first is still the one in use
        // after embedding with other files.
        assertTrue(out.contains("reply quateno/llm generate \" three one\""));

        // Loading another model frees the old one first, so a failed load leaves none loaded.
        out = lines(c.run("call quateno/llm load {\"path\":\"" + empty + "\"}",
                "call quateno/llm generate {\"roles\":[\"user\"],\"contents\":[\"two\"],\"maxTokens\":2}"));
        // A file holding only whitespace fails the load with its own message.
        assertTrue(out.contains("error quateno/llm load llm \"the model file has no words\" null"));
        assertTrue(out.contains("error quateno/llm generate llm \"No model is loaded.\" null"));
    }

    @Test
    public void canRunReadsProc() throws Exception {
        // The expected reply is rebuilt from the Features line of /proc/cpuinfo, MemTotal from
        // /proc/meminfo and the JVM's processor count.
        String features = "";
        for (String l : Files.readAllLines(new File("/proc/cpuinfo").toPath())) {
            // Only the first Features line counts.
            if (l.startsWith("Features")) {
                features = l;
                break;
            }
        }
        long memKb = 0;
        for (String l : Files.readAllLines(new File("/proc/meminfo").toPath())) {
            // Every non-digit is removed, so "MemTotal: 8000000 kB" gives 8000000; a later
            // MemTotal line would overwrite it.
            if (l.startsWith("MemTotal")) memKb = Long.parseLong(l.replaceAll("\\D", ""));
        }
        // ok needs the Arm dot-product and half-precision flags, whatever the memory.
        boolean ok = features.contains("asimddp") && features.contains("asimdhp");
        // memoryMb is MemTotal in kB divided by 1024 with integer division, so 8000000 kB gives
        // 7812; the output must be exactly the echo line and this reply.
        assertEquals(List.of("> call quateno/llm canRun", "reply quateno/llm canRun {\"cores\":"
                + Runtime.getRuntime().availableProcessors() + ",\"memoryMb\":" + memKb / 1024 + ",\"ok\":" + ok + "}"),
                lines(new Console().run("call quateno/llm canRun")));
    }
}
