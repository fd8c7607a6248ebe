package app.map.bridge;

import org.maplibre.android.offline.OfflineRegion;

/**
 * Callback for an offline region's metadata update; replies with the region's data.
 */
public final class RegionMetadataCallback implements OfflineRegion.OfflineRegionUpdateMetadataCallback {

    /**
     * The result that receives the outcome of the update.
     */
    public final io.flutter.plugin.common.MethodChannel.Result reply;

    /**
     * The offline region
     */
    public final OfflineRegion region;
    
    /**
     * Used to create the callback
     * 
     * @param result Used to initialize the result
     * @param region Used to initialize the region
     */
    public RegionMetadataCallback(io.flutter.plugin.common.MethodChannel.Result result, OfflineRegion region) {
        this.reply = result;
        this.region = region;
    }

    @Override
    public final void onUpdate(byte[] metadata) {
        // The reply itself is built by case 0 of CallbackRunner, which adds the decoded metadata
        // to the region's map.
        OfflineRegionRegistry.runWithResult(this.reply, new CallbackRunner(this.region, metadata, this.reply, 0));
    }

    @Override
    public final void onError(String error) {
        this.reply.error("OFFLINE_DATABASE_ERROR", error, null);
    }
}
