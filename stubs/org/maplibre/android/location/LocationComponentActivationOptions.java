// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.location;

import android.content.Context;

import org.maplibre.android.location.engine.LocationEngine;
import org.maplibre.android.maps.Style;

/** What activates a LocationComponent. */
public final class LocationComponentActivationOptions {
    private final Context context;
    private final Style style;
    private final LocationEngine locationEngine;

    private LocationComponentActivationOptions(Builder b) {
        this.context = b.context;
        this.style = b.style;
        this.locationEngine = b.locationEngine;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public Context context() { return context; }

    public Style style() { return style; }

    public LocationEngine locationEngine() { return locationEngine; }

    public static final class Builder {
        private final Context context;
        private final Style style;
        private LocationEngine locationEngine;

        public Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationEngine(LocationEngine engine) {
            this.locationEngine = engine;
            return this;
        }

        /**
         * The flag is ignored: with no locationEngine(...) the component gets no fixes here,
         * unlike the SDK, which builds a default engine when this is true.
         */
        public Builder useDefaultLocationEngine(boolean use) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            if (style != null && !style.isFullyLoaded()) {
                throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded.");
            }
            return new LocationComponentActivationOptions(this);
        }
    }
}
