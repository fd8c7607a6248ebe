package scanner;

import java.util.HashMap;
import java.util.List;

/**
 * Scan options (zxing-android-embedded's ScanOptions) with the fields PlatformCallHandler fills
 * before it builds the scan intent itself.
 */
public final class ScanIntentBuilder {
    // Barcode format names joined into SCAN_FORMATS; null means any format.
    public List formats;
    // Extras copied onto the intent with the typed putExtra of each value.
    public final HashMap extras = new HashMap();
    // The scanning activity; null means the library's CaptureActivity.
    public Class captureActivity;
}
