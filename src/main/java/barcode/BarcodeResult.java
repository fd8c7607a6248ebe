package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Map;

// A decoded barcode with public fields: text, format, raw bytes and metadata (keyed by
// com.google.zxing.ResultMetadataType).
public final class BarcodeResult {
    public final String text;
    public final BarcodeFormat format;
    public final byte[] rawBytes;
    public final Map metadata;

    public BarcodeResult(Result result) {
        this.text = result.getText();
        this.format = result.getBarcodeFormat();
        this.rawBytes = result.getRawBytes();
        this.metadata = result.getResultMetadata();
    }
}
