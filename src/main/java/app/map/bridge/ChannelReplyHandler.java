package app.map.bridge;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import sos.bridge.InstanceError;

/**
 * Reply of a pigeon FlutterApi call: a list of one element is success, of three an error
 * [code, message, details]; anything else means the channel could not be reached. The outcome goes
 * to the callback as a boxed kotlin.Result, or is logged when there is no callback.
 */
public final class ChannelReplyHandler implements BasicMessageChannel.Reply<Object> {
    public final Function1 callback;
    public final String channelName;
    public final int kind;

    public ChannelReplyHandler(String channelName, int kind) {
        this(null, channelName, kind);
    }

    public ChannelReplyHandler(Function1 callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        InstanceError error = null;
        if (!(reply instanceof List)) {
            error = new InstanceError("channel-error",
                    "Unable to establish connection on channel: '" + channelName + "'.", "");
        } else if (((List) reply).size() > 1) {
            List list = (List) reply;
            error = new InstanceError((String) list.get(0), (String) list.get(1), (String) list.get(2));
        }
        if (callback == null) {
            if (error != null) {
                Log.e("MapLibreFlutterApi", channelName + ": " + error.getMessage());
            }
            return;
        }
        Object value = error == null ? Unit.INSTANCE : new runtime.Result.Failure(error);
        callback.invoke(runtime.Result.box_impl(runtime.Result.constructor_impl(value)));
    }
}
