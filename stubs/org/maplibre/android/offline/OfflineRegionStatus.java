// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.offline;

/** Download progress of a region. */
public class OfflineRegionStatus {
    private final int downloadState;
    private final long completedResourceCount;
    private final long completedResourceSize;
    private final long completedTileCount;
    private final long requiredTileCount;
    private final long completedTileSize;
    private final long requiredResourceCount;
    private final boolean requiredResourceCountIsPrecise;
    // The app reads these three as fields.
    public final long completedCount;
    public final long completedSize;
    public final long requiredCount;

    public OfflineRegionStatus(int downloadState, long completedResourceCount, long completedResourceSize,
            long completedTileCount, long requiredTileCount, long completedTileSize, long requiredResourceCount,
            boolean requiredResourceCountIsPrecise) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.completedTileCount = completedTileCount;
        this.requiredTileCount = requiredTileCount;
        this.completedTileSize = completedTileSize;
        this.requiredResourceCount = requiredResourceCount;
        this.requiredResourceCountIsPrecise = requiredResourceCountIsPrecise;
        // These copy the resource counts, not the tile counts; the SDK's class has no such public
        // fields and gives the values only through its getters.
        this.completedCount = completedResourceCount;
        this.completedSize = completedResourceSize;
        this.requiredCount = requiredResourceCount;
    }

    public boolean isComplete() { return completedResourceCount >= requiredResourceCount; }

    public int getDownloadState() { return downloadState; }

    public long getCompletedResourceCount() { return completedResourceCount; }

    public long getCompletedResourceSize() { return completedResourceSize; }

    public long getCompletedTileCount() { return completedTileCount; }

    public long getRequiredTileCount() { return requiredTileCount; }

    public long getCompletedTileSize() { return completedTileSize; }

    public long getRequiredResourceCount() { return requiredResourceCount; }

    public boolean isRequiredResourceCountPrecise() { return requiredResourceCountIsPrecise; }
}
