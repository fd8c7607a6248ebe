/*
 * Tests the webview_flutter_android plugin by sending its pigeon messages from the console, which
 * also plays the web page: page results, posted messages, HTTP errors and auth prompts. Host
 * objects are created by their pigeon_defaultConstructor messages with ids chosen by the sender,
 * and later messages refer to them as {"$type":128,"value":ID}. Replies are numbered per sent
 * message across the whole session. The second test checks the error replies for bad ids and
 * reused ids, and that removing the plugin removes its channels.
 */
package au.quateno.sos_mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.android.FlutterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sos.bridge.WebViewFlutterPlugin;

/** The webview_flutter_android plugin's pigeon messages; the console plays the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * Every pigeon channel name of the plugin starts with this prefix, followed by "Class.method".
     */
    private static final String PIGEON_PREFIX = "dev.flutter.pigeon.webview_flutter_android.";
    /**
     * Reference to the WebView that each test creates with id 0.
     */
    private static final String WEB_VIEW_REF = "{\"$type\":128,\"value\":0}";

    /**
     * Builds a console "send" command whose arguments are wrapped in one JSON list.
     */
    private static String send(String op, String args) {
        return "send " + PIGEON_PREFIX + op + " [" + args + "]";
    }

    /**
     * Prefix match, for replies whose trailing error message text is not fixed.
     */
    private static boolean has(List<String> out, String line) {
        return out.stream().anyMatch(l -> l.startsWith(line));
    }

    @Test
    public void pageLoadsAnswersAndTalksToDart() throws Exception {
        Console c = new Console();
        // Only sends are numbered: #1 creates the WebView and #2 loads the file written just
        // before. #3 and #4 read the file page's URL and title, #5 loads inline HTML, and #6 to #8
        // query it. $files stands for the app's files folder.
        List<String> out = c.run("channels", "timeout 300", send("WebView.pigeon_defaultConstructor", "0"),
                "write $files/www/index.html <html><title>Beacon</title></html>",
                send("WebView.loadUrl", WEB_VIEW_REF + ",\"file://$files/www/index.html\",{}"), send("WebView.getUrl", WEB_VIEW_REF),
                send("WebView.getTitle", WEB_VIEW_REF),
                send("WebView.loadDataWithBaseUrl", WEB_VIEW_REF + ",\"https://b.example/\",\"<title>Two</title>\",\"text/html\",null,\"https://b.example/2\""),
                send("WebView.getUrl", WEB_VIEW_REF), send("WebView.getTitle", WEB_VIEW_REF),
                send("WebView.evaluateJavascript", WEB_VIEW_REF + ",\"document.title\""), "webview js 0 \"Two\"");
        assertTrue(out.contains("channel " + PIGEON_PREFIX + "WebView.evaluateJavascript"));
        assertTrue(out.contains("channel " + PIGEON_PREFIX + "HttpAuthHandler.proceed"));
        assertTrue(out.contains("channel " + PIGEON_PREFIX + "JavaScriptChannel.pigeon_defaultConstructor"));
        assertTrue(out.contains("message-reply #1 " + PIGEON_PREFIX + "WebView.pigeon_defaultConstructor [null]"));
        // The file URL holds the absolute files path, so only its shape is matched.
        assertTrue(out.stream().anyMatch(l -> l.matches("message-reply #3 .*WebView.getUrl \\[\"file:///.*/files/www/index.html\"]")));
        assertTrue(out.contains("message-reply #4 " + PIGEON_PREFIX + "WebView.getTitle [\"Beacon\"]"));
        assertTrue(out.contains("message-reply #6 " + PIGEON_PREFIX + "WebView.getUrl [\"https://b.example/2\"]"));
        assertTrue(out.contains("message-reply #7 " + PIGEON_PREFIX + "WebView.getTitle [\"Two\"]"));
        // evaluateJavascript stays pending until "webview js 0" supplies the page's result. Its
        // reply is then that JSON result as a string, so "Two" arrives with its quotes escaped.
        assertTrue(out.contains("pending #8 " + PIGEON_PREFIX + "WebView.evaluateJavascript"));
        assertTrue(out.contains("message-reply #8 " + PIGEON_PREFIX + "WebView.evaluateJavascript [\"\\\"Two\\\"\"]"));

        // Numbering continues at #9. Ids 2 and 3 are the JavaScript channel named "Flutter" and
        // the WebViewClient. Each "webview auth" creates a new handler object, which takes the
        // next id after the request and response of the HTTP error: 65538 for the first and 65539
        // for the second.
        out = c.run(send("JavaScriptChannel.pigeon_defaultConstructor", "2,\"Flutter\""),
                send("WebView.addJavaScriptChannel", WEB_VIEW_REF + ",{\"$type\":128,\"value\":2}"), "webview post 0 Flutter hi there",
                send("WebViewClient.pigeon_defaultConstructor", "3"),
                send("WebView.setWebViewClient", WEB_VIEW_REF + ",{\"$type\":128,\"value\":3}"),
                "webview http-error 0 404 https://b.example/gone", "webview auth",
                send("HttpAuthHandler.proceed", "{\"$type\":128,\"value\":65538},\"ann\",\"pw\""), "webview auth",
                send("HttpAuthHandler.cancel", "{\"$type\":128,\"value\":65539}"), send("WebView.destroy", WEB_VIEW_REF));
        // A page message posted to "Flutter" reaches Dart through channel 2's postMessage with the
        // message text.
        assertTrue(out.contains("dart-message " + PIGEON_PREFIX + "JavaScriptChannel.postMessage [{\"$type\":128,\"value\":2},\"hi there\"]"));
        // The request and response are new host objects: they get ids from 65536 on.
        assertTrue(out.contains("dart-message " + PIGEON_PREFIX + "WebViewClient.onReceivedHttpError [{\"$type\":128,\"value\":3}," + WEB_VIEW_REF
                + ",{\"$type\":128,\"value\":65536},{\"$type\":128,\"value\":65537}]"));
        // The proceed sent to handler 65538 reaches the page with its user name and password, and
        // the cancel to 65539 follows it.
        assertTrue(out.contains("webview-auth proceed ann pw"));
        assertTrue(out.contains("webview-auth cancel"));
        assertTrue(out.contains("message-reply #14 " + PIGEON_PREFIX + "HttpAuthHandler.cancel [null]"));
        assertTrue(out.contains("message-reply #15 " + PIGEON_PREFIX + "WebView.destroy [null]"));
    }

    @Test
    public void mistakesAreAnsweredWithErrorsAndDetachClearsTheChannels() throws Exception {
        Console c = new Console();
        // Id 9 was never created, so getUrl fails with NullPointerException. Id 5, already taken
        // by the DownloadListener, is refused to the WebChromeClient with
        // IllegalArgumentException. Error replies start with the exception's class name.
        List<String> out = c.run(send("WebView.getUrl", "{\"$type\":128,\"value\":9}"),
                send("DownloadListener.pigeon_defaultConstructor", "5"), send("WebChromeClient.pigeon_defaultConstructor", "5"));
        assertTrue(has(out, "message-reply #1 " + PIGEON_PREFIX + "WebView.getUrl [\"NullPointerException\","));
        assertTrue(out.contains("message-reply #2 " + PIGEON_PREFIX + "DownloadListener.pigeon_defaultConstructor [null]"));
        assertTrue(has(out, "message-reply #3 " + PIGEON_PREFIX + "WebChromeClient.pigeon_defaultConstructor [\"IllegalArgumentException\","));
        ((FlutterActivity) c.console.activity()).getFlutterEngine().getPlugins().remove(WebViewFlutterPlugin.class);
        // Once the plugin is removed from the engine, no webview_flutter_android channel is
        // listed.
        assertFalse(c.run("channels").stream().anyMatch(l -> l.contains("webview_flutter_android")));
    }
}
