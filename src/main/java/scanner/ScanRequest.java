package scanner;

import barcode.BarcodeResult;

// A decoded barcode and the camera frame it came from.
public final class ScanRequest {
    public final BarcodeResult result;
    public final CameraFrame frame;

    public ScanRequest(BarcodeResult result, CameraFrame frame) {
        this.result = result;
        this.frame = frame;
    }
}
