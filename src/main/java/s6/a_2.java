package s6;

import org.maplibre.android.location.engine.LocationEngineCallback;
import org.maplibre.android.location.engine.LocationEngineResult;

// A MapLibre location engine callback under the tree's name.
public interface a_2 extends LocationEngineCallback<LocationEngineResult> {
}
