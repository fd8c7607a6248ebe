package f;

import android.graphics.Typeface;

import app.map.bridge.n1_2;

// Runnable; kind 7 hands a retrieved typeface to callback.
public final class d_2 implements Runnable {
    public final int kind;
    public final n1_2 callback;
    public final Typeface typeface;

    public d_2(int kind, n1_2 callback, Typeface typeface) {
        this.kind = kind;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
