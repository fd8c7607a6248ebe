/*
 * Registers the webview pigeon handlers on Flutter's binary messenger when the plugin attaches,
 * and unregisters them when it detaches. Both paths run through setUp. Attaching builds an
 * ApiContext carrying the application context and stores a new ApiRegistry. Detaching passes null,
 * so each pigeon_defaultConstructor channel drops its handler.
 */
package sos.bridge;

import app.util.AppUtils;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** The webview_flutter_android Flutter plugin. */
public class WebViewFlutterPlugin implements FlutterPlugin {
    /** The pigeon API every webview message goes through; null when detached. */
    public ApiRegistry registry;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        ApiContext context = new ApiContext(binding.getBinaryMessenger());
        // Filled before any handler is registered, so handlers that reach context.context, as
        // WebViewApi does when making a WebView, find it set.
        context.context = binding.getApplicationContext();
        setUp(binding.getBinaryMessenger(), registry = new ApiRegistry(context));
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setUp(binding.getBinaryMessenger(), registry = null);
    }

    private static void setUp(BinaryMessenger messenger, ApiRegistry api) {
        AppUtils.setUpWebViewApi(messenger, api);
        AppUtils.setUpHttpAuthHandler(messenger, api);
        constructor(messenger, api, "WebViewClient", args -> new WebViewClientImpl(api));
        constructor(messenger, api, "WebChromeClient", args -> new JsPromptHolder(api));
        constructor(messenger, api, "JavaScriptChannel", args -> new webview.ChannelHandler((String) args.get(1), api));
        // With no factory, the channel is served by PlatformCallHandler kind 0 instead of the
        // lambda below.
        constructor(messenger, api, "DownloadListener", null);
    }

    // A pigeon_defaultConstructor message [id, args...]: make (null: PlatformCallHandler's ProxyObject) under Dart's id.
    @SuppressWarnings("unchecked")
    private static void constructor(BinaryMessenger messenger, ApiRegistry api, String name, Function<List<Object>, Object> make) {
        // With a null api the codec falls back to StandardMessageCodec and the handler is null,
        // which unregisters the channel, e.g.
        // dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_defaultConstructor.
        new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.webview_flutter_android." + name + ".pigeon_defaultConstructor",
                api == null ? StandardMessageCodec.INSTANCE : api.apiContext.codec()).setMessageHandler(api == null ? null
                : make == null ? new PlatformCallHandler(0, api) : (message, reply) -> {
                    List<Object> args = (List<Object>) message;
                    // make runs first. If it throws or Dart's id is already taken, Dart gets the
                    // error list instead of [null].
                    try {
                        ((InstanceManager) api.apiContext.instanceManager).addDartCreatedInstance(make.apply(args), (Long) args.get(0));
                        reply.reply(Collections.singletonList(null));
                    } catch (Throwable error) {
                        reply.reply(webview.WebViewApi.wrapError(error));
                    }
                });
    }
}
