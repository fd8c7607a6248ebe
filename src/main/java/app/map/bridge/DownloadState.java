/*
 * Stages of an offline download, each with a fixed integer code from 0 to 3.
 */
package app.map.bridge;

import easing.EasingFactory;

public enum DownloadState {
    START(0),
    PROGRESS(1),
    SUCCESS(2),
    ERROR(3);

    public final int code;
    public static final EasingFactory BY_CODE = new EasingFactory(24);

    private DownloadState(int code) {
        this.code = code;
    }
}
