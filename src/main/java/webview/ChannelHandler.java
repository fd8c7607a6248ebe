package webview;

import sos.bridge.ApiRegistry;

// A JavaScript channel of a WebView: its name and the pigeon API (registry) that sends its
// messages to Dart (task.TaskRunner kind 6).
public class ChannelHandler {
    public final String channelName;
    public final ApiRegistry registry;

    public ChannelHandler(String channelName, ApiRegistry registry) {
        this.channelName = channelName;
        this.registry = registry;
    }

    // Called from JavaScript: posts message to Dart on the main thread.
    @android.webkit.JavascriptInterface
    public void postMessage(String message) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new task.TaskRunner(6, this, message));
    }
}
