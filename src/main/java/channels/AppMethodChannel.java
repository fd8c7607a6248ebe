package channels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

// A Flutter MethodChannel: setHandler(handler) sets the call handler, invoke(...) invokes a Dart
// method.
public class AppMethodChannel extends MethodChannel {
    public AppMethodChannel(BinaryMessenger messenger, String name, int unused) {
        super(messenger, name);
    }

    public AppMethodChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public void setHandler(MethodChannel.MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }

    public void invoke(String method, Object arguments, MethodChannel.Result callback) {
        invokeMethod(method, arguments, callback);
    }
}
