// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

/** Base of the layers that draw from a source (not a MapLibre class; shares source/filter members). */
public abstract class SourceLayer extends Layer {
    private final String sourceId;
    private String sourceLayer = "";
    private Expression filter;

    protected SourceLayer(String id, String sourceId) {
        super(id);
        this.sourceId = sourceId;
    }

    public String getSourceId() { return sourceId; }

    public String getSourceLayer() { return sourceLayer; }

    public void setSourceLayer(String sourceLayer) { this.sourceLayer = sourceLayer; }

    public void setFilter(Expression filter) { this.filter = filter; }

    public Expression getFilter() { return filter; }

    /** Sets the filter from its array form (as Expression.toArray() gives). */
    public void nativeSetFilter(Object[] filter) {
        this.filter = Expression.Converter.convert(new com.google.gson.Gson().toJsonTree(filter));
    }
}
