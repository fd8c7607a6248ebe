// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.types;

/** One run of formatted text. */
public class FormattedSection {
    private final String text;
    private final Number fontScale;
    private final String[] fontStack;
    private final Object textColor;

    public FormattedSection(String text) {
        this(text, null, null, null);
    }

    public FormattedSection(String text, Number fontScale, String[] fontStack, Object textColor) {
        this.text = text;
        this.fontScale = fontScale;
        this.fontStack = fontStack;
        this.textColor = textColor;
    }

    public String getText() { return text; }

    public Number getFontScale() { return fontScale; }

    public String[] getFontStack() { return fontStack; }

    public Object getTextColor() { return textColor; }

    @Override
    public String toString() {
        return text;
    }
}
