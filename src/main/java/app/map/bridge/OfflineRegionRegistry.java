package app.map.bridge;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionDefinition;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

/** The offline plugin's shared state and helpers (maplibre_gl OfflineManagerUtils). */
public final class OfflineRegionRegistry {
    /** Offline regions last listed or created, by id. */
    public static final HashMap<Long, OfflineRegion> registry = new HashMap<>();
    /** Ids whose download start is waiting for the region's status. */
    public static final HashSet<Long> pending = new HashSet<>();
    /** Running downloads, by region id. */
    public static final Map<Long, DownloadProgress> handles = new ConcurrentHashMap<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OfflineRegionRegistry() {
    }

    /** Runs the task on the main thread; when it cannot be queued, replies with an error. */
    public static void post(MethodChannel.Result result, Runnable task) {
        if (!MAIN.post(task)) {
            result.error("MAIN_THREAD_UNAVAILABLE", "Could not post to the main thread", null);
        }
    }

    public static void runWithResult(MethodChannel.Result result, Runnable task) {
        post(result, task);
    }

    /** id, definition and (raw) metadata of a region, as sent to Dart. */
    public static HashMap regionToMap(OfflineRegion region) {
        synchronized (registry) {
            registry.put(region.getId(), region);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", region.getId());
        map.put("definition", definitionToMap(region.getDefinition()));
        map.put("metadata", decodeMetadata(region.getMetadata()));
        return map;
    }

    public static Map<String, Object> definitionToMap(OfflineRegionDefinition definition) {
        HashMap<String, Object> map = new HashMap<>();
        if (definition == null) {
            return map;
        }
        map.put("mapStyleUrl", definition.getStyleURL());
        map.put("minZoom", definition.getMinZoom());
        map.put("maxZoom", definition.getMaxZoom());
        map.put("includeIdeographs", definition.getIncludeIdeographs());
        if (definition instanceof OfflineTilePyramidRegionDefinition) {
            LatLngBounds b = ((OfflineTilePyramidRegionDefinition) definition).getBounds();
            map.put("bounds", Arrays.asList(Arrays.asList(b.getLatSouth(), b.getLonWest()), Arrays.asList(b.getLatNorth(), b.getLonEast())));
        }
        return map;
    }

    /** Metadata bytes hold UTF-8 JSON; anything else comes back as an empty map. */
    public static Object decodeMetadata(byte[] metadata) {
        if (metadata == null || metadata.length == 0) {
            return new HashMap<String, Object>();
        }
        String text = new String(metadata, StandardCharsets.UTF_8);
        try {
            Map<String, Object> decoded = new Gson().fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
            return decoded == null ? new HashMap<String, Object>() : decoded;
        } catch (JsonParseException | IllegalStateException e) {
            return new HashMap<String, Object>();
        }
    }
}
