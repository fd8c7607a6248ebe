// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterJNI (the native engine
// bridge). There is no native engine: running a Dart entrypoint only records what was asked.
package io.flutter.embedding.engine;

import android.content.res.AssetManager;
import java.util.List;

public class FlutterJNI {
    /** The last entrypoint asked for (bundle path, function name, library), or null. */
    public String lastBundlePath;
    public String lastEntrypoint;
    public String lastLibraryPath;
    private boolean attached;

    public FlutterJNI() {}

    public boolean isAttached() {
        return attached;
    }

    public void attachToNative() {
        attached = true;
    }

    public void detachFromNativeAndReleaseResources() {
        attached = false;
    }

    public void runBundleAndSnapshotFromLibrary(
        String bundlePath,
        String entrypointFunctionName,
        String pathToEntrypointFunction,
        AssetManager assetManager,
        List<String> entrypointArgs,
        long engineId) {
        lastBundlePath = bundlePath;
        lastEntrypoint = entrypointFunctionName;
        lastLibraryPath = pathToEntrypointFunction;
    }
}
