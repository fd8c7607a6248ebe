// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.map.bridge.ActivationCallback;
import app.map.bridge.AmbientCacheCallback;
import app.map.bridge.CallbackRunner;
import app.map.bridge.SuccessCallback;
import app.quateno.platform.DispatchRunnable;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.storage.FileSource;

/**
 * Offline regions kept in a JSON file (files dir, "mbgl-offline.db"); callbacks arrive on the main looper, through the
 * app's runnables (CallbackRunner, DispatchRunnable) that hold the SDK's posted lambdas.
 */
public class OfflineManager {
    public static final String DATABASE_NAME = "mbgl-offline.db";
    private static OfflineManager instance;

    public final Context context;
    public final FileSource fileSource;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File database;
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;
    private long tileCountLimit = 6000;
    private long maximumAmbientCacheSize = 50L * 1024 * 1024;

    private OfflineManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fileSource = FileSource.getInstance(this.context);
        this.database = new File(this.context.getFilesDir(), DATABASE_NAME);
        try {
            for (OfflineRegion r : readRegions(database)) {
                regions.add(r);
                nextId = Math.max(nextId, r.getId() + 1);
            }
        } catch (IOException | RuntimeException e) {
            org.maplibre.android.log.Logger.w("Mbgl-OfflineManager", "Cannot read " + database, e);
        }
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager(context);
        }
        return instance;
    }

    // Storage

    private List<OfflineRegion> readRegions(File file) throws IOException {
        List<OfflineRegion> out = new ArrayList<>();
        if (!file.exists()) return out;
        JsonArray array = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("regions");
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            JsonArray b = o.getAsJsonArray("bounds");
            OfflineTilePyramidRegionDefinition def = new OfflineTilePyramidRegionDefinition(
                    o.get("styleURL").getAsString(),
                    LatLngBounds.from(b.get(0).getAsDouble(), b.get(1).getAsDouble(), b.get(2).getAsDouble(), b.get(3).getAsDouble()),
                    o.get("minZoom").getAsDouble(), o.get("maxZoom").getAsDouble(), o.get("pixelRatio").getAsFloat(),
                    o.get("includeIdeographs").getAsBoolean());
            OfflineRegion r = new OfflineRegion(this, o.get("id").getAsLong(), def,
                    Base64.decode(o.get("metadata").getAsString(), Base64.NO_WRAP));
            r.setCompletedTiles(o.has("completedTiles") ? o.get("completedTiles").getAsLong() : 0);
            out.add(r);
        }
        return out;
    }

    synchronized void saveRegions() {
        JsonArray array = new JsonArray();
        for (OfflineRegion r : regions) {
            OfflineRegionDefinition d = r.getDefinition();
            JsonObject o = new JsonObject();
            o.addProperty("id", r.getId());
            o.addProperty("styleURL", d.getStyleURL());
            JsonArray b = new JsonArray();
            b.add(d.getBounds().getLatNorth());
            b.add(d.getBounds().getLonEast());
            b.add(d.getBounds().getLatSouth());
            b.add(d.getBounds().getLonWest());
            o.add("bounds", b);
            o.addProperty("minZoom", d.getMinZoom());
            o.addProperty("maxZoom", d.getMaxZoom());
            o.addProperty("pixelRatio", d.getPixelRatio());
            o.addProperty("includeIdeographs", d.getIncludeIdeographs());
            o.addProperty("metadata", Base64.encodeToString(r.getMetadata() == null ? new byte[0] : r.getMetadata(), Base64.NO_WRAP));
            o.addProperty("completedTiles", r.completedTiles());
            array.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("regions", array);
        try {
            Files.write(database.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            org.maplibre.android.log.Logger.e("Mbgl-OfflineManager", "Cannot write " + database, e);
        }
    }

    synchronized void removeRegion(OfflineRegion region) {
        regions.remove(region);
        saveRegions();
    }

    // API

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        fileSource.activate();
        OfflineRegion[] list;
        synchronized (this) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        handler.post(new CallbackRunner(this, callback, list, 12));
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        if (definition instanceof OfflineTilePyramidRegionDefinition
                && ((OfflineTilePyramidRegionDefinition) definition).tileCount() > tileCountLimit) {
            handler.post(new CallbackRunner(this, callback, "Tile count " + ((OfflineTilePyramidRegionDefinition) definition).tileCount()
                    + " exceeds the limit of " + tileCountLimit, 9));
            return;
        }
        fileSource.activate();
        OfflineRegion region;
        synchronized (this) {
            region = new OfflineRegion(this, nextId++, definition, metadata);
            regions.add(region);
            saveRegions();
        }
        handler.post(new CallbackRunner(this, (app.map.bridge.RegionCreateCallback) callback, region));
    }

    /** Merges the regions of another database file of this format. */
    public void mergeOfflineRegions(String path, MergeOfflineRegionsCallback callback) {
        File file = new File(path);
        if (!file.canRead()) {
            handler.post(new DispatchRunnable(4, callback, "Secondary database needs to be located in a readable path."));
            return;
        }
        fileSource.activate();
        List<OfflineRegion> merged = new ArrayList<>();
        String error = null;
        try {
            synchronized (this) {
                for (OfflineRegion r : readRegions(file)) {
                    OfflineRegion copy = new OfflineRegion(this, nextId++, r.getDefinition(), r.getMetadata());
                    copy.setCompletedTiles(r.completedTiles());
                    regions.add(copy);
                    merged.add(copy);
                }
                saveRegions();
            }
        } catch (IOException | RuntimeException e) {
            error = "Cannot merge " + path + ": " + e.getMessage();
        }
        handler.post(error != null ? new CallbackRunner(this, callback, error, 14)
                : new CallbackRunner(this, callback, merged.toArray(new OfflineRegion[0]), 15));
    }

    private void fileSourceOperation(FileSourceCallback callback, Runnable work) {
        fileSource.activate();
        work.run();
        handler.post(new DispatchRunnable(callback instanceof SuccessCallback ? 6 : callback instanceof ActivationCallback ? 7
                : callback instanceof AmbientCacheCallback ? 8 : 5, this, callback));
    }

    public void resetDatabase(FileSourceCallback callback) {
        // Only the region list is emptied and rewritten. MapLibre deletes and recreates the whole
        // database, ambient cache included.
        fileSourceOperation(callback, () -> {
            synchronized (this) {
                regions.clear();
                saveRegions();
            }
        });
    }

    public void packDatabase(FileSourceCallback callback) {
        // No work is done and the callback is simply posted. MapLibre compacts the database file
        // to reclaim space.
        fileSourceOperation(callback, () -> { });
    }

    public void invalidateAmbientCache(FileSourceCallback callback) {
        // Nothing is marked here. MapLibre flags the cached ambient resources so that they are
        // fetched again before reuse.
        fileSourceOperation(callback, () -> { });
    }

    public void clearAmbientCache(FileSourceCallback callback) {
        // No cached data is removed in this stub. MapLibre deletes the ambient cache's resources.
        fileSourceOperation(callback, () -> { });
    }

    public void setMaximumAmbientCacheSize(long size, FileSourceCallback callback) {
        fileSourceOperation(callback, () -> maximumAmbientCacheSize = size);
    }

    public long getMaximumAmbientCacheSize() { return maximumAmbientCacheSize; }

    public void setOfflineMapboxTileCountLimit(long limit) { this.tileCountLimit = limit; }

    public long getOfflineMapboxTileCountLimit() { return tileCountLimit; }

    /**
     * The flag is ignored. MapLibre turns on or off the automatic packing of the database after
     * deletions.
     */
    public void runPackDatabaseAutomatically(boolean autopack) {
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    public interface MergeOfflineRegionsCallback {
        void onMerge(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface FileSourceCallback {
        void onSuccess();

        void onError(String message);
    }
}
