/*
 * Wraps the option map that Dart sends with a map update, giving keyed lookup and equality based
 * on the map's contents.
 */
package app.map.bridge;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/** Pigeon map options for mapUpdate: option name to value (camera/gesture/style/location settings). */
public final class ImageSourceRequest {
    public final Map<?, ?> options;

    public ImageSourceRequest(Map<?, ?> options) {
        // A null map becomes an empty one, so get and the loop in ImageSourceUtils.addSource never
        // see null.
        this.options = options == null ? Collections.emptyMap() : options;
    }

    public Object get(String key) {
        return options.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageSourceRequest && Objects.equals(options, ((ImageSourceRequest) o).options);
    }

    @Override
    public int hashCode() {
        return options.hashCode();
    }

    @Override
    public String toString() {
        return "PgMapOptions(" + options + ")";
    }
}
