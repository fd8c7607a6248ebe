/*
 * Registers five Flutter plugins on an engine in a fixed order. Each plugin has its own try block,
 * so one whose construction or registration throws is logged with its Dart package and class name,
 * and the ones after it are still added.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/** Adds the app's Flutter plugins to an engine; the engine calls it when it is made. */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // Only Exception is caught; an Error thrown by a plugin still propagates out of
        // registerWith and skips the remaining plugins.
        try {
            flutterEngine.getPlugins().add(new picker.FilePickerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin file_picker, picker.FilePickerPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.map.bridge.MapLibreMapsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin maplibre_gl, app.map.bridge.MapLibreMapsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new prefs.SharedPreferencesPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin shared_preferences_android, prefs.SharedPreferencesPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new sos.bridge.WebViewFlutterPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin webview_flutter_android, sos.bridge.WebViewFlutterPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new workplugin.WorkManagerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin workmanager, workplugin.WorkManagerPlugin", e);
        }
    }
}
