package sos.bridge;

import android.webkit.WebChromeClient;

/** The WebView's chrome client as seen by Dart (webview_flutter_android WebChromeClientImpl): owner is its API registry. */
public class JsPromptHolder extends WebChromeClient {
    public final ApiRegistry owner;

    public JsPromptHolder(ApiRegistry owner) {
        this.owner = owner;
    }
}
