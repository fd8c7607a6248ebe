// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewsController: the
// engine's platform-view bookkeeping. No views are drawn; it only records attach/detach.
package io.flutter.plugin.platform;

import android.content.Context;

public class PlatformViewsController {
    private Context context;

    public PlatformViewsController() {}

    public void attach(Context context, Object textureRegistry, Object dartExecutor) {
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    public void onDetachedFromJNI() {}
}
