package streams;

import io.flutter.plugin.common.EventChannel;

/** The sink of an event stream while Dart listens (null otherwise). */
public class EventStreamState {
    public EventChannel.EventSink eventSink;
}
