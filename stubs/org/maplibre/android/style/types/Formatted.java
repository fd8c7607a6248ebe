// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.types;

import java.util.Arrays;

/** Formatted text: sections of text. */
public class Formatted {
    private final FormattedSection[] formattedSections;

    public Formatted(FormattedSection... formattedSections) {
        this.formattedSections = formattedSections;
    }

    public FormattedSection[] getFormattedSections() { return formattedSections; }

    public Object[] toArray() {
        Object[] out = new Object[formattedSections.length];
        for (int i = 0; i < out.length; i++) out[i] = new Object[]{formattedSections[i].getText()};
        return out;
    }

    @Override
    public String toString() {
        return "Formatted{formattedSections=" + Arrays.toString(formattedSections) + "}";
    }
}
