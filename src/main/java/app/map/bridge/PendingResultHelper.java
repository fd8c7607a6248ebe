/*
 * Sends offline-download events for one region to the Flutter side over a Pigeon channel of the
 * owning OfflineDownloadFlutterApi. Each event travels as the list [regionId, event], and nothing
 * is sent unless debugFlag yields true at that moment.
 */
package app.map.bridge;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import app.support.TypeCaster;
import io.flutter.plugin.common.MessageCodec;

public final class PendingResultHelper {
    public final OfflineDownloadFlutterApi owner;
    public final long regionId;
    /**
     * Checked on every send; its result is unboxed as a Boolean.
     */
    public final Function0 debugFlag;

    public PendingResultHelper(OfflineDownloadFlutterApi api, long regionId, Function0 debugFlag) {
        api.getClass();
        this.owner = api;
        this.regionId = regionId;
        this.debugFlag = debugFlag;
    }

    /**
     * Reports a failure as an ERROR-state event carrying the given code and message.
     */
    public final void logError(String code, String message) {
        sendEvent(new OfflineDownloadEvent(DownloadState.ERROR, null, null, null, null, code, message, 30));
    }

    public final void sendEvent(OfflineDownloadEvent event) {
        if ((Boolean) this.debugFlag.invoke()) {
            TypeCaster emitter = new TypeCaster(29);
            OfflineDownloadFlutterApi api = this.owner;
            api.getClass();
            String suffix = api.channelSuffix;
            // A non-empty channelSuffix is appended after a dot, so suffix "x" gives
            // "...onDownloadEvent.x"; an empty suffix leaves the base name.
            String channel = "dev.flutter.pigeon.maplibre_gl.MapLibreOfflineDownloadFlutterApi.onDownloadEvent"
                    .concat(suffix.length() > 0 ? ".".concat(suffix) : "");
            new BasicMessageChannel(api.messenger, channel, (MessageCodec) OfflineDownloadFlutterApi.codec.getValue())
                    .send(CollectionsKt.listOf(this.regionId, event), new ChannelReplyHandler(emitter, channel, 12));
        }
    }
}
