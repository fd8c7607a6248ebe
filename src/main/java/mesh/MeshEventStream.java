package mesh;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

/**
 * The mesh EventChannel's state: the Dart sink while someone listens (null otherwise) and the
 * main-thread handler that events are delivered on.
 */
public final class MeshEventStream {
    public volatile EventChannel.EventSink sink;
    public final Handler handler = new Handler(Looper.getMainLooper());
}
