// Stand-in for libzim's SuggestionSearch (org.kiwix.libzim): HTML articles whose title starts with
// the query come first (in title order), then those whose title words start with every query word.
package org.kiwix.libzim;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    private final List<SuggestionItem> items = new ArrayList<>();

    SuggestionSearch(Archive archive, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<String> terms = Searcher.terms(q);
        if (terms.isEmpty()) return;
        ZimFile zim = archive.zim;
        List<SuggestionItem> second = new ArrayList<>();
        char ns = zim.articleNs();
        for (int i = 0; i < zim.entryCount; i++) {
            ZimFile.Dirent d = zim.dirent(zim.titleIndex(i));
            if (d.namespace != ns || !d.isContent() || !archive.isHtml(d)) continue;
            String title = d.title.toLowerCase(Locale.ROOT);
            SuggestionItem item = new SuggestionItem(d.title, archive.pathOf(d), null);
            if (title.startsWith(q)) {
                items.add(item);
            } else {
                List<String> words = Searcher.terms(title);
                boolean all = true;
                for (String t : terms) {
                    boolean any = false;
                    for (String w : words) {
                        if (w.startsWith(t)) {
                            any = true;
                            break;
                        }
                    }
                    all &= any;
                }
                if (all) second.add(item);
            }
        }
        items.addAll(second);
    }

    public SuggestionIterator getResults(int start, int maxResults) {
        int from = Math.min(Math.max(0, start), items.size());
        int to = Math.min(items.size(), from + Math.max(0, maxResults));
        return new SuggestionIterator(items.subList(from, to));
    }

    public long getEstimatedMatches() {
        return items.size();
    }
}
