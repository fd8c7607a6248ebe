// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngineConnectionRegistry:
// the engine's plugin registry. `registry` (plugin class -> plugin) is public because the tree
// reads it directly.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlutterEngineConnectionRegistry implements PluginRegistry {
    public final Map<Class<? extends FlutterPlugin>, FlutterPlugin> registry = new HashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(
            appContext, flutterEngine, flutterEngine.getDartExecutor());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        registry.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
    }

    @Override
    public void add(Set<FlutterPlugin> plugins) {
        for (FlutterPlugin plugin : plugins) {
            add(plugin);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return registry.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return registry.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = registry.remove(pluginClass);
        if (plugin != null) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
    }

    @Override
    public void remove(Set<Class<? extends FlutterPlugin>> pluginClasses) {
        for (Class<? extends FlutterPlugin> pluginClass : pluginClasses) {
            remove(pluginClass);
        }
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(registry.keySet())) {
            remove(pluginClass);
        }
    }
}
