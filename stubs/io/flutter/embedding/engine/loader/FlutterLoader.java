// Stand-in for the Flutter embedding's io.flutter.embedding.engine.loader.FlutterLoader: finds the
// app bundle and data directory and "loads the engine" (nothing native to load) on its executor.
// The app sets initialized, b, flutterJNI and executorService and reads settings and initFuture
// directly, so they are public; b is a second flag the app clears (kept, unused).
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterJNI;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FlutterLoader {
    /** Paths found at initialization. */
    public static class Settings {
        public String logTag;
        public String appBundlePath;
        public String dataDirectory;

        public String getLogTag() {
            return logTag;
        }

        public void setLogTag(String tag) {
            logTag = tag;
        }
    }

    /** What the background part of initialization found. */
    public static class InitResult {
        public final String appStoragePath;
        public final String engineCachesPath;
        public final String dataDirPath;

        InitResult(String appStoragePath, String engineCachesPath, String dataDirPath) {
            this.appStoragePath = appStoragePath;
            this.engineCachesPath = engineCachesPath;
            this.dataDirPath = dataDirPath;
        }
    }

    public boolean initialized;
    public boolean b;
    public FlutterJNI flutterJNI;
    public ExecutorService executorService;
    public Settings settings;
    public Future<InitResult> initFuture;

    public FlutterLoader() {}

    public FlutterLoader(FlutterJNI flutterJNI) {
        this(flutterJNI, Executors.newCachedThreadPool());
    }

    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }

    public boolean initialized() {
        return initialized;
    }

    public void startInitialization(Context applicationContext) {
        startInitialization(applicationContext, new Settings());
    }

    public void startInitialization(Context applicationContext, Settings settings) {
        if (this.settings != null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread");
        }
        final Context appContext = applicationContext.getApplicationContext();
        settings.appBundlePath = "flutter_assets";
        settings.dataDirectory = appContext.getDir("flutter", Context.MODE_PRIVATE).getPath();
        this.settings = settings;
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        // The background task only computes paths, while the Flutter embedding's task also
        // extracts resources and loads the native library.
        initFuture = executorService.submit(() -> new InitResult(
            appContext.getFilesDir().getPath(),
            new File(appContext.getCodeCacheDir(), "flutter-cache").getPath(),
            settings.dataDirectory));
    }

    /**
     * Unlike the Flutter embedding, there is no main-thread check, args are ignored and no native
     * engine is initialized.
     */
    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (initialized) {
            return;
        }
        if (settings == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        try {
            initFuture.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        initialized = true;
    }

    /** Another name for ensureInitializationComplete, the one the app calls. */
    public void completeInitialization(Context applicationContext, String[] args) {
        ensureInitializationComplete(applicationContext, args);
    }

    public void ensureInitializationCompleteAsync(
        final Context applicationContext, final String[] args, final Handler callbackHandler, final Runnable callback) {
        // The Flutter embedding also throws here when called off the main thread, but this stub
        // does not.
        if (settings == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        if (initialized) {
            callbackHandler.post(callback);
            return;
        }
        executorService.execute(() -> {
            try {
                initFuture.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                ensureInitializationComplete(applicationContext.getApplicationContext(), args);
                callbackHandler.post(callback);
            });
        });
    }

    public String findAppBundlePath() {
        return settings == null ? null : settings.appBundlePath;
    }

    public String getLookupKeyForAsset(String asset) {
        return (settings == null ? "flutter_assets" : settings.appBundlePath) + File.separator + asset;
    }

    public String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages" + File.separator + packageName + File.separator + asset);
    }
}
