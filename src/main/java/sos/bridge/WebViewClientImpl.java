/*
 * Turns WebView client events into runner calls. Each override builds a TaskRunner or
 * CallbackRunner from this client, the event's arguments and a kind number, then runs it at once
 * on the thread that delivered the event. registry is the pigeon API this client was made with.
 */
package sos.bridge;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.map.bridge.CallbackRunner;
import app.map.bridge.TaskRunner;

/** The WebView client as seen by Dart (webview_flutter_android WebViewClientImpl): registry sends its events. */
public class WebViewClientImpl extends WebViewClient {
    /** Reply kind of the client's void callbacks. */
    public static final int VOID_REPLY_KIND = 5;

    public final ApiRegistry registry;

    public WebViewClientImpl(ApiRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Kinds 1 to 4 each pair one TaskRunner with one event. run() is a direct call, not a
        // post, so it finishes before the override returns.
        new TaskRunner(this, view, dontResend, resend, 1).run();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        new TaskRunner(this, view, handler, error, 2).run();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        new TaskRunner(this, view, request, error, 3).run();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        new TaskRunner(this, view, request, response, 4).run();
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        new CallbackRunner(this, view, request, 1).run();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returns false whatever the runner did, so the WebView always goes on to load the URL
        // itself.
        new CallbackRunner(this, view, request, 2).run();
        return false;
    }
}
