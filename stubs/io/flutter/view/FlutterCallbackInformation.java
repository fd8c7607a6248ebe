// Stand-in for the Flutter embedding's io.flutter.view.FlutterCallbackInformation: a Dart callback
// handle's name and library. The engine's lookup table is a map that "Dart" (the console) fills.
package io.flutter.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> CALLBACKS = new ConcurrentHashMap<>();
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    private FlutterCallbackInformation(String name, String className, String libPath) {
        callbackName = name;
        callbackClassName = className;
        callbackLibraryPath = libPath;
    }

    /** Returns the callback registered under the handle, or null. */
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return CALLBACKS.get(handle);
    }

    /** Stands for Dart's PluginUtilities.getCallbackHandle: registers a callback under a handle. */
    public static void register(long handle, String name, String className, String libPath) {
        CALLBACKS.put(handle, new FlutterCallbackInformation(name, className, libPath));
    }
}
