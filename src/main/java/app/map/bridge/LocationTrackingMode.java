/*
 * Four location tracking modes, each with a fixed integer code from 0 through 3.
 */
package app.map.bridge;

import easing.EasingFactory;

public enum LocationTrackingMode {
    NONE(0),
    TRACKING(1),
    TRACKING_COMPASS(2),
    TRACKING_GPS(3);

    public static final EasingFactory CODEC = new EasingFactory(23);
    public final int code;

    LocationTrackingMode(int code) {
        this.code = code;
    }
}
