/*
 * Registers one message channel for each operation name and dispatches incoming messages by that
 * name. Manager-wide operations (merge, list, request limit, ambient cache, download) run
 * directly. The others list every region with the per-message instance as the callback, find the
 * region whose id is in args[0], then update its metadata, pause, resume or fetch its status.
 * Replies go through a MethodChannel.Result adapted from the pigeon reply, and one
 * OfflineDownloadFlutterApi is shared by every handler from setUp.
 */
package app.map.bridge;

import android.content.Context;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

import static app.map.bridge.MapHostApi.lng;

/**
 * Pigeon MapLibreGlobalHostApi (maplibre_gl): the plugin-wide offline-region, HTTP-limit and ambient-cache operations.
 * One handler per operation; each message gets its own instance, which also looks up the region an id names.
 */
public final class GlobalHostApi implements BasicMessageChannel.MessageHandler<Object>,
        OfflineManager.ListOfflineRegionsCallback, OfflineRegion.OfflineRegionStatusCallback {
    /**
     * Each name is also the suffix of its channel name.
     */
    static final String[] OPS = {"mergeOfflineRegions", "getListOfRegions", "updateOfflineRegionMetadata",
        "setOfflineMaxConcurrentRequests", "pauseOfflineRegionDownload", "resumeOfflineRegionDownload",
        "getOfflineRegionStatus", "clearAmbientCache", "setMaximumAmbientCacheSize", "downloadOfflineRegion"};
    public final MapPluginContext plugin;
    public final OfflineDownloadFlutterApi events;
    public final String op;
    List<?> args;
    MethodChannel.Result result;

    GlobalHostApi(MapPluginContext plugin, OfflineDownloadFlutterApi events, String op) {
        this.plugin = plugin;
        this.events = events;
        this.op = op;
    }

    /** Sets the handlers, or clears them when plugin is null. */
    public static void setUp(BinaryMessenger messenger, MapPluginContext plugin) {
        OfflineDownloadFlutterApi events = new OfflineDownloadFlutterApi(messenger, "");
        for (String op : OPS) {
            new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.maplibre_gl.MapLibreGlobalHostApi." + op,
                    (MessageCodec<Object>) OfflineDownloadFlutterApi.codec.getValue()).setMessageHandler(
                    plugin == null ? null : new GlobalHostApi(plugin, events, op));
        }
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        // A new instance per message holds that call's args and result. The instance is itself the
        // listing and status callback, so a shared one would let overlapping messages overwrite
        // each other's args and result.
        GlobalHostApi call = new GlobalHostApi(plugin, events, op);
        call.args = (List<?>) message;
        call.result = MapHostApi.replyTo(reply);
        Context context = plugin.context;
        OfflineManager manager = OfflineManager.getInstance(context);
        switch (op) {
            case "mergeOfflineRegions" -> new PluginCallHandler(0, plugin, call.args.get(0)).invoke(call.result);
            case "getListOfRegions" -> manager.listOfflineRegions(new OfflineRegionListCallback(0, call.result, op));
            case "setOfflineMaxConcurrentRequests" -> new PluginCallHandler(1, lng(call.args, 0), lng(call.args, 1)).invoke(call.result);
            case "clearAmbientCache" -> manager.clearAmbientCache(new AmbientCacheCallback(call.result));
            case "setMaximumAmbientCacheSize" -> manager.setMaximumAmbientCacheSize(lng(call.args, 0), new AmbientCacheCallback(call.result));
            case "downloadOfflineRegion" -> {
                Map<?, ?> regionArgs = (Map<?, ?>) call.args.get(1);
                // Each corner is a two-element list passed to LatLngBounds.from as north, east,
                // south, west. For example, bounds [[-34, 150], [-33, 151]] give north -33, east
                // 151, south -34, west 150.
                List<?> sw = (List<?>) ((List<?>) regionArgs.get("bounds")).get(0), ne = (List<?>) ((List<?>) regionArgs.get("bounds")).get(1);
                // The pixel ratio is the display density, and includeIdeographs is false unless
                // the value is exactly true.
                OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition((String) regionArgs.get("mapStyleUrl"),
                        LatLngBounds.from(num(ne.get(0)), num(ne.get(1)), num(sw.get(0)), num(sw.get(1))), num(regionArgs.get("minZoom")),
                        num(regionArgs.get("maxZoom")), context.getResources().getDisplayMetrics().density, Boolean.TRUE.equals(regionArgs.get("includeIdeographs")));
                PendingResultHelper helper = new PendingResultHelper(events, lng(call.args, 0), new app.support.TaskRunner(3, plugin));
                // The region name comes from args[2]["name"].
                manager.listOfflineRegions(new DedupRegionsCallback(context, call.result, helper,
                        (String) ((Map<?, ?>) call.args.get(2)).get("name"), definition));
            }
            // The remaining four operations (metadata update, pause, resume, status) continue in
            // onList, with this call instance as the listing callback.
            default -> manager.listOfflineRegions(call);
        }
    }

    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    /** The listing for an operation on one region: finds it by id and runs the operation. */
    @Override
    public void onList(OfflineRegion[] regions) {
        long id = lng(args, 0);
        for (OfflineRegion region : regions) {
            if (region.getId() != id) {
                continue;
            }
            switch (op) {
                // args[1] is written as JSON bytes, which replaces the whole metadata, including
                // the "name" key that deduplication reads.
                case "updateOfflineRegionMetadata" -> region.updateMetadata(new com.google.gson.Gson().toJson(args.get(1))
                        .getBytes(StandardCharsets.UTF_8), new RegionMetadataCallback(result, region));
                case "pauseOfflineRegionDownload" -> {
                    // The shared stop flag is set only when a download is tracked, but the reply
                    // is null either way.
                    DownloadProgress download = OfflineRegionRegistry.handles.get(id);
                    if (download != null) {
                        download.cancelled.set(true);
                        RegionDownloadObserver.finish(region);
                    }
                    result.success(null);
                }
                case "resumeOfflineRegionDownload" -> {
                    // The id is added to pending before the region is started again.
                    OfflineRegionRegistry.pending.add(id);
                    new CallbackAdapter(0, new ResultCallbackWrapper(result, id), plugin.context).onRegionStarted(region);
                }
                // For the status operation this instance is also the status callback, so the reply
                // comes from onStatus or onError.
                default -> region.getStatus(this);
            }
            return;
        }
        // Reached when no listed region has the id, including an empty listing.
        result.error("REGION_NOT_FOUND", "There is no offline region " + id + ".", null);
    }

    @Override
    public void onStatus(OfflineRegionStatus status) {
        OfflineRegionRegistry.post(result, new task.TaskRunner(4, status, result));
    }

    @Override
    public void onError(String error) {
        // One method serves both the listing callback and the status callback, because both
        // declare onError(String).
        result.error("OFFLINE_DATABASE_ERROR", error, null);
    }
}
