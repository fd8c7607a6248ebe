/*
 * Parses Dart's reply to a key event and tells a PlatformCallHandler whether the framework handled
 * the key.
 */
package keyboard;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

import org.json.JSONObject;

import sos.bridge.PlatformCallHandler;

// Reply of the key event channel (kind 0): reads "handled" from Dart's answer and tells handler.
public final class KeyEventReplyHandler implements BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final PlatformCallHandler handler;

    public KeyEventReplyHandler(int kind, PlatformCallHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void reply(Object message) {
        // Accepts a JSONObject or a Map reply; null, any other type, or a missing "handled" entry
        // counts as not handled, and in a Map only a Boolean true counts.
        boolean handled = false;
        if (message instanceof JSONObject) {
            handled = ((JSONObject) message).optBoolean("handled", false);
        } else if (message instanceof Map) {
            handled = Boolean.TRUE.equals(((Map) message).get("handled"));
        }
        handler.onFrameworkResponse(handled);
    }
}
