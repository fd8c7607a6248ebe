// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor: starts Dart
// (records the entrypoint; there is no VM) and is the engine's BinaryMessenger, forwarding to its
// DartMessenger. The Dart console plugs in through setDartSide / dispatchFromDart.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.FlutterCallbackInformation;
import java.nio.ByteBuffer;
import java.util.Set;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives what Java sends; reply (if non-null) answers it. */
    public interface DartSide extends DartMessenger.DartSide {}

    /** Where to start Dart: a bundle and a top-level function. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    /** A Dart callback (a handle's name and library) to start in a bundle. */
    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }

    /** The Dart side every new executor starts with (the console sets it before the activity starts). */
    public static volatile DartSide defaultDartSide;

    public final DartMessenger dartMessenger = new DartMessenger(defaultDartSide);
    // Public because the app reads and sets them directly.
    public final FlutterJNI flutterJNI;
    public final AssetManager assetManager;
    public final long engineId;
    public final BinaryMessenger binaryMessenger;
    public boolean running;

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager) {
        this(flutterJNI, assetManager, 0L);
    }

    public DartExecutor(FlutterJNI flutterJNI, AssetManager assetManager, long engineId) {
        this.flutterJNI = flutterJNI;
        this.assetManager = assetManager;
        this.engineId = engineId;
        this.binaryMessenger = this;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public boolean isExecutingDart() {
        return running;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (running) {
            android.util.Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
            return;
        }
        flutterJNI.runBundleAndSnapshotFromLibrary(dartEntrypoint.pathToBundle,
            dartEntrypoint.dartEntrypointFunctionName, dartEntrypoint.dartEntrypointLibrary, assetManager, null, engineId);
        running = true;
    }

    public void executeDartCallback(DartCallback dartCallback) {
        if (running) {
            android.util.Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
            return;
        }
        flutterJNI.runBundleAndSnapshotFromLibrary(dartCallback.pathToBundle, dartCallback.callbackHandle.callbackName,
            dartCallback.callbackHandle.callbackLibraryPath, dartCallback.androidAssetManager, null, engineId);
        running = true;
    }

    /** Plugs "Dart" (the console) in: it receives every message Java sends. */
    public void setDartSide(DartSide side) {
        dartMessenger.dartSide = side;
    }

    /** Channels with a registered handler, sorted. */
    public Set<String> getChannels() {
        return dartMessenger.getChannels();
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        dartMessenger.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartMessenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartMessenger.setMessageHandler(channel, handler);
    }

    /** A message from Dart to the channel's handler (see DartMessenger.dispatchFromDart). */
    public void dispatchFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        dartMessenger.dispatchFromDart(channel, message, reply);
    }
}
