// Stand-in for libzim's SuggestionSearcher (org.kiwix.libzim): title suggestions for one archive.
package org.kiwix.libzim;

public class SuggestionSearcher {
    final Archive archive;

    public SuggestionSearcher(Archive archive) {
        this.archive = archive;
    }

    public SuggestionSearch suggest(String query) {
        return new SuggestionSearch(archive, query == null ? "" : query);
    }
}
