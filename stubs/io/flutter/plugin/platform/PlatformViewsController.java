// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewsController: the
// engine's platform-view bookkeeping: the factories plugins register, and the views Dart asks for
// (flutter/platform_views "create" and "dispose", here called directly). No views are drawn.
package io.flutter.plugin.platform;

import android.content.Context;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewsController() {}

    public void attach(Context context, Object textureRegistry, Object dartExecutor) {
        this.context = context;
    }

    public void detach() {
        context = null;
    }

    public void onDetachedFromJNI() {}

    public PlatformViewRegistry getRegistry() {
        return (viewType, factory) -> factories.putIfAbsent(viewType, factory) == null;
    }

    /** Creates view id of viewType from params encoded with the factory's codec. */
    public PlatformView createView(Context context, int id, String viewType, ByteBuffer params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null || views.containsKey(id)) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type or used id: " + viewType + " " + id);
        }
        PlatformView view = factory.create(context, id, params == null ? null : factory.getCreateArgsCodec().decodeMessage(params));
        views.put(id, view);
        return view;
    }

    public PlatformView getView(int id) {
        return views.get(id);
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view == null) {
            throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
        }
        view.dispose();
    }
}
