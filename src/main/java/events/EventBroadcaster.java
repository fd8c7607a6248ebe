package events;

import io.flutter.plugin.common.EventChannel;

/** Holder of an EventChannel sink; events and errors are posted to it on the main thread. */
public final class EventBroadcaster {
    public EventChannel.EventSink channel;

    public EventBroadcaster(EventChannel.EventSink channel) {
        this.channel = channel;
    }
}
