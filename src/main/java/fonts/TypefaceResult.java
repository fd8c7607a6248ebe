package fonts;

import android.graphics.Typeface;

// Result of a font request: the typeface, or result the failure reason (0 = success).
public final class TypefaceResult {
    public final Typeface typeface;
    public final int result;

    public TypefaceResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }

    public TypefaceResult(int failureReason) {
        this.typeface = null;
        this.result = failureReason;
    }
}
