/*
 * Runnable that hands a retrieved Typeface to a PluginBinding callback: the constructor captures
 * callback and typeface, and run calls onTypefaceRetrieved with them on whichever thread runs it.
 */
package fonts;

import android.graphics.Typeface;

import app.map.bridge.PluginBinding;

// Runnable; kind 7 hands a retrieved typeface to callback.
public final class TypefaceDelivery implements Runnable {
    public final int kind;
    public final PluginBinding callback;
    public final Typeface typeface;

    public TypefaceDelivery(int kind, PluginBinding callback, Typeface typeface) {
        this.kind = kind;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
