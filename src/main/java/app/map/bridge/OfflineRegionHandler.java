package app.map.bridge;

import org.maplibre.android.offline.OfflineRegion;

/** Called with a region whose download is to start or resume. */
public interface OfflineRegionHandler {
    void onRegionStarted(OfflineRegion offlineRegion);
}
