// Console commands for the WebView plugin (part of the Dart console, the start). Robolectric's WebView
// runs no page: these play the page for a WebView that Dart made (ID: its Dart instance id).
package dart;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import io.flutter.embedding.android.FlutterActivity;
import java.util.Map;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import sos.bridge.InstanceManager;
import sos.bridge.WebViewFlutterPlugin;

public final class WebViewConsole {
    private WebViewConsole() {
    }

    /**
     * webview js ID RESULT          the page answers WebView ID's last evaluateJavascript with RESULT (JSON text)
     * webview post ID CHANNEL TEXT  the page posts TEXT on its JavaScript channel CHANNEL
     * webview http-error ID STATUS URL   the server answers the page's GET of URL with STATUS: WebView ID's
     *                               client hears onReceivedHttpError
     * webview auth                  hands Dart an HttpAuthHandler: prints "webview-auth ID" (its instance id);
     *                               its proceed and cancel print "webview-auth proceed USER PASSWORD", "webview-auth cancel"
     */
    public static void register() {
        DartConsole.register("webview", (console, args) -> {
            String[] a = args.trim().split("\\s+", 4);
            InstanceManager manager = (InstanceManager) ((WebViewFlutterPlugin) ((FlutterActivity) console.activity())
                .getFlutterEngine().getPlugins().get(WebViewFlutterPlugin.class)).registry.apiContext.instanceManager;
            if (a[0].equals("auth")) {
                console.print("webview-auth " + manager.addHostCreatedInstance(new HttpAuthHandler() {
                    @Override
                    public void proceed(String user, String password) {
                        console.print("webview-auth proceed " + user + " " + password);
                    }

                    @Override
                    public void cancel() {
                        console.print("webview-auth cancel");
                    }
                }));
                return;
            }
            WebView view = (WebView) manager.getInstance(Long.parseLong(a[1]));
            ShadowWebView page = Shadows.shadowOf(view);
            switch (a[0]) {
                case "js":
                    page.getLastEvaluatedJavascriptCallback().onReceiveValue(args.trim().split("\\s+", 3)[2]);
                    break;
                case "post":
                    ((webview.ChannelHandler) page.getJavascriptInterface(a[2])).postMessage(a[3]);
                    break;
                case "http-error":
                    page.getWebViewClient().onReceivedHttpError(view, new WebResourceRequest() {
                        public Uri getUrl() {
                            return Uri.parse(a[3]);
                        }

                        public boolean isForMainFrame() {
                            return true;
                        }

                        public boolean isRedirect() {
                            return false;
                        }

                        public boolean hasGesture() {
                            return false;
                        }

                        public String getMethod() {
                            return "GET";
                        }

                        public Map<String, String> getRequestHeaders() {
                            return Map.of();
                        }
                    }, new WebResourceResponse("text/html", "utf-8", Integer.parseInt(a[2]), "HTTP " + a[2], Map.of(), null));
                    break;
                default:
                    throw new IllegalArgumentException("usage: webview js|post|http-error|auth ...");
            }
        });
    }
}
