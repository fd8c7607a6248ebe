package barcodepoints;

import com.google.zxing.ResultPoint;

// A zxing ResultPoint whose coordinates are also the public fields x and y.
public class PublicResultPoint extends ResultPoint {
    public final float x;
    public final float y;

    public PublicResultPoint(float x, float y) {
        super(x, y);
        this.x = x;
        this.y = y;
    }
}
