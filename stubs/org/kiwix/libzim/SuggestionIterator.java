// Stand-in for libzim's SuggestionIterator (org.kiwix.libzim).
package org.kiwix.libzim;

import java.util.List;
import java.util.NoSuchElementException;

public class SuggestionIterator {
    private final List<SuggestionItem> items;
    private int pos;

    SuggestionIterator(List<SuggestionItem> items) {
        this.items = items;
    }

    public boolean hasNext() { return pos < items.size(); }

    public SuggestionItem next() {
        if (!hasNext()) throw new NoSuchElementException();
        return items.get(pos++);
    }
}
