// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: holds the
// DartExecutor (the messenger every channel uses) and the plugin registry; no renderer, no Dart VM.
// As in the engine, automaticallyRegisterPlugins calls io.flutter.plugins.GeneratedPluginRegistrant
// .registerWith(FlutterEngine) when such a class is on the class path. `dartExecutor` and `plugins`
// are public because the app reads them directly.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;
import java.lang.reflect.Method;

/**
 * Builds a FlutterJNI, a DartExecutor numbered from a class-wide counter, a platform views
 * controller and the plugin registry, and runs no Dart code, unlike the embedding's engine.
 */
public class FlutterEngine {
    private static long nextEngineId = 1;
    private final Context context;
    public final FlutterJNI flutterJNI;
    public final DartExecutor dartExecutor;
    public final FlutterEngineConnectionRegistry plugins;
    public final PlatformViewsController platformViewsController;

    public FlutterEngine(Context context) {
        this(context, null);
    }

    public FlutterEngine(Context context, String[] dartVmArgs) {
        this(context, dartVmArgs, true);
    }

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        this(context, dartVmArgs, automaticallyRegisterPlugins, false);
    }

    public FlutterEngine(
        Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        this(context, null, null, new PlatformViewsController(), dartVmArgs, automaticallyRegisterPlugins,
            waitForRestorationData);
    }

    /** The form the app calls: (context, dartVmArgs, platformViewsController, autoRegister, waitForRestorationData). */
    public FlutterEngine(
        Context context,
        String[] dartVmArgs,
        PlatformViewsController platformViewsController,
        boolean automaticallyRegisterPlugins,
        boolean waitForRestorationData) {
        this(context, null, null, platformViewsController, dartVmArgs, automaticallyRegisterPlugins,
            waitForRestorationData);
    }

    /**
     * This stub ignores flutterLoader, dartVmArgs and waitForRestorationData, whereas the
     * embedding's engine uses the loader to initialise Dart with those arguments.
     */
    public FlutterEngine(
        Context context,
        FlutterLoader flutterLoader,
        FlutterJNI flutterJNI,
        PlatformViewsController platformViewsController,
        String[] dartVmArgs,
        boolean automaticallyRegisterPlugins,
        boolean waitForRestorationData) {
        this.context = context;
        this.flutterJNI = flutterJNI != null ? flutterJNI : new FlutterJNI();
        this.flutterJNI.attachToNative();
        long engineId;
        synchronized (FlutterEngine.class) {
            engineId = nextEngineId++;
        }
        this.dartExecutor = new DartExecutor(this.flutterJNI, context.getAssets(), engineId);
        this.platformViewsController =
            platformViewsController != null ? platformViewsController : new PlatformViewsController();
        this.plugins = new FlutterEngineConnectionRegistry(context.getApplicationContext(), this);
        if (automaticallyRegisterPlugins) {
            registerGeneratedPlugins();
        }
    }

    private void registerGeneratedPlugins() {
        try {
            Class<?> registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method registerWith = registrant.getDeclaredMethod("registerWith", FlutterEngine.class);
            registerWith.invoke(null, this);
        } catch (ClassNotFoundException e) {
            // No generated registrant: no plugins to add.
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine ("
                + this + ") but could not find or invoke the GeneratedPluginRegistrant.", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public void destroy() {
        plugins.removeAll();
        platformViewsController.onDetachedFromJNI();
        flutterJNI.detachFromNativeAndReleaseResources();
    }
}
