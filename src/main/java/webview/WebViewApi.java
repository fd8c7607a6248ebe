/*
 * Serves one pigeon WebView channel per op number. onMessage unpacks the argument list, run
 * switches on op to one WebView call or instance registration, and each outcome goes back as a
 * list from wrapResult or wrapError. Op 17 replies later, from the JavaScript result callback.
 */
package webview;

import android.graphics.Color;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sos.bridge.ApiContext;
import sos.bridge.ApiRegistry;
import sos.bridge.InstanceError;
import sos.bridge.InstanceManager;

/**
 * Pigeon message handler of one WebView operation (op). Arguments come as pigeon's list, with
 * native instances already resolved by the registrar's codec; the reply is [result] or
 * [code, message, details].
 */
public final class WebViewApi implements BasicMessageChannel.MessageHandler<Object> {
    public final ApiRegistry api;
    public final int op;

    public WebViewApi(ApiRegistry api, int op) {
        this.api = api;
        this.op = op;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // A non-list message becomes an empty list, so the first args.get throws and the catch
        // replies with an error.
        List<Object> args = message instanceof List ? (List<Object>) message : new ArrayList<>();
        try {
            // evaluateJavascript replies asynchronously from its callback, so returning here keeps
            // the code below from sending a second reply.
            if (op == 17) {
                ((WebView) args.get(0)).evaluateJavascript((String) args.get(1), value -> reply.reply(wrapResult(value)));
                return;
            }
            reply.reply(wrapResult(run(args)));
        } catch (Throwable error) {
            reply.reply(wrapError(error));
        }
    }

    private Object run(List<Object> args) {
        ApiContext context = api.apiContext;
        InstanceManager instances = (InstanceManager) context.instanceManager;
        switch (op) {
            case 0: {
                // Uses the registrar's application context; Dart's id is args[0], and a taken id
                // throws.
                instances.addDartCreatedInstance(new WebView(context.context), ((Number) args.get(0)).longValue());
                return null;
            }
            case 1:
                ((WebView) args.get(0)).setDownloadListener((DownloadListener) args.get(1));
                return null;
            case 2: {
                // The settings object belongs to the WebView in args[0] and is registered under
                // the id in args[1].
                instances.addDartCreatedInstance(((WebView) args.get(0)).getSettings(), ((Number) args.get(1)).longValue());
                return null;
            }
            case 3:
                ((WebView) args.get(0)).setWebChromeClient((WebChromeClient) args.get(1));
                return null;
            case 4: {
                // Dart sends an ARGB long, and the int cast keeps the low 32 bits, e.g.
                // 0xFF0000FFL (opaque blue) becomes -16776961.
                long color = ((Number) args.get(1)).longValue();
                ((WebView) args.get(0)).setBackgroundColor((int) color);
                return null;
            }
            case 5:
                ((WebView) args.get(0)).destroy();
                return null;
            case 6:
                ((WebView) args.get(0)).loadData((String) args.get(1), (String) args.get(2), (String) args.get(3));
                return null;
            case 7:
                ((WebView) args.get(0)).loadDataWithBaseURL((String) args.get(1), (String) args.get(2),
                        (String) args.get(3), (String) args.get(4), (String) args.get(5));
                return null;
            case 8:
                ((WebView) args.get(0)).loadUrl((String) args.get(1), (Map<String, String>) args.get(2));
                return null;
            case 9:
                ((WebView) args.get(0)).postUrl((String) args.get(1), (byte[]) args.get(2));
                return null;
            case 10:
                return ((WebView) args.get(0)).getUrl();
            case 11:
                ((WebView) args.get(0)).goForward();
                return null;
            case 12:
                return ((WebView) args.get(0)).canGoBack();
            case 13:
                return ((WebView) args.get(0)).canGoForward();
            case 14:
                ((WebView) args.get(0)).goBack();
                return null;
            case 15:
                ((WebView) args.get(0)).reload();
                return null;
            case 16:
                ((WebView) args.get(0)).clearCache((Boolean) args.get(1));
                return null;
            case 18:
                return ((WebView) args.get(0)).getTitle();
            case 19:
                // Static: args[0] is the flag itself, not a WebView.
                WebView.setWebContentsDebuggingEnabled((Boolean) args.get(0));
                return null;
            case 20:
                ((WebView) args.get(0)).setWebViewClient(args.get(1) != null ? (WebViewClient) args.get(1) : new WebViewClient());
                return null;
            case 21: {
                ChannelHandler channel = (ChannelHandler) args.get(1);
                ((WebView) args.get(0)).addJavascriptInterface(channel, channel.channelName);
                return null;
            }
            case 22:
                ((WebView) args.get(0)).removeJavascriptInterface((String) args.get(1));
                return null;
            default:
                // Caught in onMessage, so Dart gets e.g. "Unknown WebView operation 23" as an
                // error reply.
                throw new IllegalArgumentException("Unknown WebView operation " + op);
        }
    }

    static List<Object> wrapResult(Object result) {
        List<Object> reply = new ArrayList<>();
        // Added even when null, so a void operation replies [null].
        reply.add(result);
        return reply;
    }

    public static List<Object> wrapError(Throwable error) {
        List<Object> reply = new ArrayList<>();
        if (error instanceof InstanceError) {
            InstanceError failure = (InstanceError) error;
            reply.add(failure.code);
            reply.add(failure.getMessage());
            reply.add(failure.details);
        } else {
            // Otherwise the code is the simple class name, e.g. "IllegalStateException", the
            // message is toString(), and the details carry the cause and stack trace.
            reply.add(error.getClass().getSimpleName());
            reply.add(error.toString());
            reply.add("Cause: " + error.getCause() + ", Stacktrace: " + android.util.Log.getStackTraceString(error));
        }
        return reply;
    }
}
