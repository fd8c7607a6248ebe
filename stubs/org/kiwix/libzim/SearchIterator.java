// Stand-in for libzim's SearchIterator (org.kiwix.libzim): the getters read the current result;
// next() returns the path of the current result and moves on.
package org.kiwix.libzim;

import java.util.List;
import java.util.NoSuchElementException;

public class SearchIterator {
    static final class Hit {
        final String zimId, path, title, snippet;
        final int raw;
        int score;

        Hit(String zimId, String path, String title, String snippet, int raw) {
            this.zimId = zimId;
            this.path = path;
            this.title = title;
            this.snippet = snippet;
            this.raw = raw;
        }
    }

    private final List<Hit> hits;
    private int pos;

    SearchIterator(List<Hit> hits) {
        this.hits = hits;
    }

    public boolean hasNext() { return pos < hits.size(); }

    /**
     * Gives the path, whereas java-libkiwix's next() gives an Entry.
     */
    public String next() {
        if (!hasNext()) throw new NoSuchElementException();
        return hits.get(pos++).path;
    }

    private Hit cur() {
        if (!hasNext()) throw new NoSuchElementException();
        return hits.get(pos);
    }

    public String getPath() { return cur().path; }

    public String getTitle() { return cur().title; }

    public int getScore() { return cur().score; }

    public String getSnippet() { return cur().snippet; }

    /**
     * Counts the snippet's words; libzim counts those of the whole article.
     */
    public int getWordCount() { return cur().snippet.split("\\s+").length; }

    public String getZimId() { return cur().zimId; }
}
