package common;

import com.google.gson.Gson;

import java.util.Map;

// Encodes a map as JSON text.
public final class MapEncoder {
    private final Gson gson = new Gson();

    public MapEncoder() {
    }

    public String encode(Map map) {
        return gson.toJson(map);
    }
}
