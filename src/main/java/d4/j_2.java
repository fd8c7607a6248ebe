package d4;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

// A Flutter MethodChannel under the tree's name: b(handler) sets the call handler, a(...) invokes
// a Dart method.
public class j_2 extends MethodChannel {
    public j_2(BinaryMessenger messenger, String name, int unused) {
        super(messenger, name);
    }

    public j_2(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public void b(MethodChannel.MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }

    public void a(String method, Object arguments, MethodChannel.Result callback) {
        invokeMethod(method, arguments, callback);
    }
}
