// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android;

/** SDK-wide switches: the connectivity override (null = follow the system). */
public final class MapLibre {
    private static Boolean connected;

    private MapLibre() {
    }

    public static synchronized void setConnected(Boolean value) {
        connected = value;
    }

    public static synchronized Boolean isConnected() {
        return connected == null ? Boolean.TRUE : connected;
    }
}
