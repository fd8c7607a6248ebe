/*
 * Mutable progress record for one offline region download. It is tied to the PendingResultHelper
 * that reports its events and to a cancellation flag supplied by its creator, and its byte
 * counters start at 0 downloaded and -1 total.
 */
package app.map.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineRegion;

public final class DownloadProgress {
    public final OfflineRegion region;
    public final PendingResultHelper owner;
    /**
     * Passed in rather than created here, so the creator and this record see the same flag.
     */
    public final AtomicBoolean cancelled;
    public long bytesDownloaded;
    public long bytesTotal;

    public DownloadProgress(OfflineRegion region, PendingResultHelper owner, AtomicBoolean cancelled) {
        this.region = region;
        this.owner = owner;
        this.cancelled = cancelled;
        this.bytesDownloaded = 0L;
        this.bytesTotal = -1L;
    }
}
