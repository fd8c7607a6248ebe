/*
 * Holds the messenger and channel suffix for sending offline download events to Dart, with a
 * shared codec built lazily from MapHostCodec(3) on first use.
 */
package app.map.bridge;

import io.flutter.plugin.common.BinaryMessenger;

/** Pigeon MapLibreOfflineDownloadFlutterApi: download events to Dart. */
public final class OfflineDownloadFlutterApi {
    public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(new MapHostCodec(3));
    public final BinaryMessenger messenger;
    public final String channelSuffix;

    public OfflineDownloadFlutterApi(BinaryMessenger messenger, String channelSuffix) {
        this.messenger = messenger;
        this.channelSuffix = channelSuffix;
    }
}
