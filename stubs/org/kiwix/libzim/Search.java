// Stand-in for libzim's Search (org.kiwix.libzim): the ranked results of one full-text query.
package org.kiwix.libzim;

import java.util.List;

public class Search {
    final List<SearchIterator.Hit> hits;

    Search(List<SearchIterator.Hit> hits) {
        this.hits = hits;
    }

    public SearchIterator getResults(int start, int maxResults) {
        int from = Math.min(Math.max(0, start), hits.size());
        int to = Math.min(hits.size(), from + Math.max(0, maxResults));
        return new SearchIterator(hits.subList(from, to));
    }

    public long getEstimatedMatches() {
        return hits.size();
    }
}
