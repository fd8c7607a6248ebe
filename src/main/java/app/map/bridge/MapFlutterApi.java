package app.map.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/** Pigeon MapLibreMapFlutterApi: the Dart side of one map (suffix = map id). */
public final class MapFlutterApi {
    public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(new MapHostCodec(3));
    public final BinaryMessenger messenger;
    public final String channelSuffix;

    public MapFlutterApi(BinaryMessenger messenger, String channelSuffix) {
        this.messenger = messenger;
        this.channelSuffix = channelSuffix;
    }

    /** Sends one event (MapLibreMapFlutterApi.<method>) to Dart; replies are not awaited. */
    @SuppressWarnings("unchecked")
    public void send(String method, Object args) {
        String name = "dev.flutter.pigeon.maplibre_gl.MapLibreMapFlutterApi." + method
                + (channelSuffix.length() > 0 ? "." + channelSuffix : "");
        new BasicMessageChannel<Object>(messenger, name, (MessageCodec<Object>) codec.getValue()).send(args, reply -> { });
    }
}
