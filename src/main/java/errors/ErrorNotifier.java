package errors;

import io.flutter.plugin.common.MethodChannel;

/** Speech plugin error notifier: errors go to Dart on its channel, when one is set. */
public final class ErrorNotifier {
    public MethodChannel channel;

    public ErrorNotifier(MethodChannel channel) {
        this.channel = channel;
    }
}
