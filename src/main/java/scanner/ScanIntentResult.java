/*
 * Holds, unchanged, the seven values read from a scan result Intent, including that Intent itself
 * as originalIntent.
 */
package scanner;

import android.content.Intent;

/**
 * The scanner's answer to request 4711 as MainActivity reads it (zxing-android-embedded's
 * ScanIntentResult, whose constructor and fields are not public).
 */
public final class ScanIntentResult {
    public final String contents;
    public final String formatName;
    public final byte[] rawBytes;
    /**
     * It is boxed so that a missing orientation can be null rather than a default number.
     */
    public final Integer orientation;
    public final String errorCorrectionLevel;
    public final String barcodeImagePath;
    /**
     * It is kept so callers can read extras that the other fields do not cover.
     */
    public final Intent originalIntent;

    public ScanIntentResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
            String errorCorrectionLevel, String barcodeImagePath, Intent originalIntent) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
        this.originalIntent = originalIntent;
    }
}
