package v;

import android.graphics.Typeface;

// Result of a font request: a the typeface, b the failure reason (0 = success).
public final class g_2 {
    public final Typeface a;
    public final int b;

    public g_2(Typeface typeface) {
        this.a = typeface;
        this.b = 0;
    }

    public g_2(int failureReason) {
        this.a = null;
        this.b = failureReason;
    }
}
