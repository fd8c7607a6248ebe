package sos.bridge;

import android.webkit.WebViewClient;

/** The WebView client as seen by Dart (webview_flutter_android WebViewClientImpl): registry sends its events. */
public class WebViewApi extends WebViewClient {
    /** Reply kind of the client's void callbacks. */
    public static final int c = 5;

    public final ApiRegistry registry;

    public WebViewApi(ApiRegistry registry) {
        this.registry = registry;
    }
}
