package embedding;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;

// A Flutter engine made for a background task (the tree's name for FlutterEngine).
public class EngineHost extends FlutterEngine {
    public EngineHost(Context context, String[] dartVmArgs, PlatformViewsController platformViewsController,
            boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        super(context, dartVmArgs, platformViewsController, automaticallyRegisterPlugins, waitForRestorationData);
    }
}
