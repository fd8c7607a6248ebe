// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** A style source: id, volatile flag and per-feature state. */
public abstract class Source {
    private final String id;
    private Boolean isVolatile = false;
    private long minimumTileUpdateInterval;
    protected final Map<String, JsonObject> featureStates = new HashMap<>();

    protected Source(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    public abstract String getType();

    public String getAttribution() { return ""; }

    public void setVolatile(Boolean value) { this.isVolatile = value; }

    public Boolean isVolatile() { return isVolatile; }

    public void setMinimumTileUpdateInterval(Long interval) { this.minimumTileUpdateInterval = interval; }

    public Long getMinimumTileUpdateInterval() { return minimumTileUpdateInterval; }

    private static String key(String sourceLayerId, String featureId) {
        return (sourceLayerId == null ? "" : sourceLayerId) + "\u0000" + featureId;
    }

    /** The state object set for a feature, or null when none was set. */
    public JsonObject getFeatureState(String sourceLayerId, String featureId) {
        JsonObject state = featureStates.get(key(sourceLayerId, featureId));
        return state == null ? null : state.deepCopy();
    }

    /** Merges the given keys into the feature's state. */
    public void setFeatureState(String sourceLayerId, String featureId, JsonObject state) {
        JsonObject current = featureStates.computeIfAbsent(key(sourceLayerId, featureId), k -> new JsonObject());
        for (Map.Entry<String, com.google.gson.JsonElement> e : state.entrySet()) {
            current.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** Removes one key (or all when stateKey is null) from the feature's state. */
    public void removeFeatureState(String sourceLayerId, String featureId, String stateKey) {
        String k = key(sourceLayerId, featureId);
        if (stateKey == null) {
            featureStates.remove(k);
        } else if (featureStates.containsKey(k)) {
            featureStates.get(k).remove(stateKey);
        }
    }

    @Override
    public String toString() {
        return getType() + " source " + id;
    }
}
