// Stand-in for libzim's SuggestionItem (org.kiwix.libzim): one title suggestion.
package org.kiwix.libzim;

public class SuggestionItem {
    private final String title, path, snippet;

    SuggestionItem(String title, String path, String snippet) {
        this.title = title;
        this.path = path;
        this.snippet = snippet;
    }

    public String getTitle() { return title; }

    public String getPath() { return path; }

    public String getSnippet() { return snippet == null ? "" : snippet; }

    public boolean hasSnippet() { return snippet != null && !snippet.isEmpty(); }
}
