/*
 * Serves one pigeon HttpAuthHandler channel. op picks the handler call each message makes, and the
 * reply is built with WebViewApi's wrapResult or wrapError.
 */
package webview;

import android.webkit.HttpAuthHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

import sos.bridge.ApiRegistry;

/**
 * Pigeon message handler of one HttpAuthHandler operation: 0 useHttpAuthUsernamePassword,
 * 1 cancel, 2 proceed(username, password). Replies [result] or [code, message, details].
 */
public final class HttpAuthHandlerApi implements BasicMessageChannel.MessageHandler<Object> {
    public final ApiRegistry api;
    public final int op;

    public HttpAuthHandlerApi(ApiRegistry api, int op) {
        this.api = api;
        this.op = op;
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // A non-list message becomes an empty list, so args.get(0) throws and Dart gets an error
        // reply.
        List<Object> args = message instanceof List ? (List<Object>) message : new ArrayList<>();
        try {
            HttpAuthHandler handler = (HttpAuthHandler) args.get(0);
            Object result = null;
            switch (op) {
                case 0:
                    result = handler.useHttpAuthUsernamePassword();
                    break;
                case 1:
                    handler.cancel();
                    break;
                // Every op other than 0 and 1 proceeds, e.g. op 2 with [handler, "name", "pw"].
                default:
                    handler.proceed((String) args.get(1), (String) args.get(2));
                    break;
            }
            // Ops 1 and 2 reply [null]; op 0 replies [true] or [false].
            reply.reply(WebViewApi.wrapResult(result));
        } catch (Throwable error) {
            reply.reply(WebViewApi.wrapError(error));
        }
    }
}
