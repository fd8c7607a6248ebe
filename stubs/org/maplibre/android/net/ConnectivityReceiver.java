// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.net;

import android.content.Context;

/** Tracks whether anything needs connectivity updates (activation count) and the connected flag. */
public class ConnectivityReceiver {
    private static ConnectivityReceiver instance;
    private int activationCounter;
    private Boolean connected;

    private ConnectivityReceiver(Context context) {
    }

    public static synchronized ConnectivityReceiver instance(Context context) {
        if (instance == null) {
            instance = new ConnectivityReceiver(context);
        }
        return instance;
    }

    public void activate() { activationCounter++; }

    public void deactivate() { if (activationCounter > 0) activationCounter--; }

    public void setConnected(Boolean connected) { this.connected = connected; }

    public boolean isConnected() { return connected == null || connected; }
}
