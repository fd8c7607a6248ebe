package files;

import io.flutter.plugin.common.MethodChannel;

// The file picker's result wrapper: result is the call to answer (on the main thread).
public final class EventBroadcaster {
    public final MethodChannel.Result result;

    public EventBroadcaster(MethodChannel.Result result) {
        this.result = result;
    }
}
