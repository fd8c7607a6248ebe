// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry;

/**
 * This stub has only getActivity and addActivityResultListener, unlike Flutter's binding, which
 * also has getLifecycle and listener-removal methods.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
