/*
 * Answers a Flutter request for the leaf features of one cluster in a GeoJSON source, paged by
 * limit and offset. invoke asks the controller for the source by id, stops without a further reply
 * from this code when it gets null, and checks that the cluster exists before fetching.
 */
package app.map.bridge;

import kotlin.Unit;

import org.maplibre.android.style.sources.GeoJsonSource;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;

public final class ClusterLeavesTask implements Function1 {
    public final long clusterId;
    public final MapHostApi mapHolder;
    public final long limit;
    public final long offset;
    public final String sourceId;

    public ClusterLeavesTask(MapHostApi mapHost, String sourceId, long clusterId, long limit, long offset) {
        this.mapHolder = mapHost;
        this.sourceId = sourceId;
        this.clusterId = clusterId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object arg) {
        MethodChannel.Result result = (MethodChannel.Result) arg;
        result.getClass();
        MapLibreMapController mapController = this.mapHolder.controller;
        GeoJsonSource geoJson = mapController.findGeoJsonSource(this.sourceId, "getClusterLeaves", result);
        if (geoJson != null) {
            long clusterId = this.clusterId;
            // An unknown cluster id is reported through reportClusterNotFound and no leaves are
            // queried.
            if (!MapLibreMapController.hasCluster(geoJson, clusterId)) {
                MapLibreMapController.reportClusterNotFound(clusterId, result, this.sourceId);
            } else {
                // clusterFeature turns the id into the feature the leaf query takes; limit and
                // offset are passed on unchanged and the leaves are sent as a feature list.
                result.success(MapLibreMapController.toFeatureList(geoJson.getClusterLeaves(MapLibreMapController.clusterFeature(clusterId), this.limit, this.offset).features()));
            }
        }
        return Unit.INSTANCE;
    }
}
