package fonts;

import android.graphics.Typeface;

// Result of a font request: a the typeface, b the failure reason (0 = success).
public final class TypefaceResult {
    public final Typeface a;
    public final int b;

    public TypefaceResult(Typeface typeface) {
        this.a = typeface;
        this.b = 0;
    }

    public TypefaceResult(int failureReason) {
        this.a = null;
        this.b = failureReason;
    }
}
