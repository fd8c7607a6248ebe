// Stand-in for libzim's Searcher (org.kiwix.libzim): full-text search over the HTML articles of
// one or more archives, computed by scanning their text (libzim uses the archives' Xapian index).
package org.kiwix.libzim;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Searcher {
    final Archive[] archives;

    public Searcher(Archive[] archives) {
        this.archives = archives.clone();
    }

    public Searcher(Archive archive) {
        this(new Archive[]{archive});
    }

    /**
     * Scans every archive, even one without a full-text index; libzim's search fails when an
     * archive has no index.
     */
    public Search search(Query query) {
        List<String> terms = terms(query.text);
        List<SearchIterator.Hit> hits = new ArrayList<>();
        if (!terms.isEmpty()) {
            for (Archive a : archives) {
                for (ZimFile.Dirent d : a.articles()) {
                    if (!a.isHtml(d)) continue;
                    String text = a.text(d);
                    String lowText = text.toLowerCase(Locale.ROOT);
                    String lowTitle = d.title.toLowerCase(Locale.ROOT);
                    int raw = 0;
                    boolean all = true;
                    for (String t : terms) {
                        int n = count(lowText, t) + 5 * count(lowTitle, t);
                        if (n == 0) {
                            all = false;
                            break;
                        }
                        raw += n;
                    }
                    if (!all) continue;
                    hits.add(new SearchIterator.Hit(a.getUuid(), a.pathOf(d), d.title,
                            snippet(text, lowText, terms), raw));
                }
            }
        }
        hits.sort((x, y) -> x.raw != y.raw ? Integer.compare(y.raw, x.raw) : x.title.compareTo(y.title));
        int best = hits.isEmpty() ? 1 : hits.get(0).raw;
        for (SearchIterator.Hit h : hits) h.score = Math.max(1, (int) Math.round(100.0 * h.raw / best));
        return new Search(hits);
    }

    static List<String> terms(String q) {
        List<String> out = new ArrayList<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) out.add(w);
        }
        return out;
    }

    static int count(String hay, String needle) {
        int n = 0;
        for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + needle.length())) n++;
        return n;
    }

    /** About 200 characters around the first match, matched terms in bold as libzim marks them. */
    static String snippet(String text, String lowText, List<String> terms) {
        int at = lowText.indexOf(terms.get(0));
        int from = Math.max(0, at - 80);
        int to = Math.min(text.length(), from + 200);
        String s = text.substring(from, to);
        StringBuilder out = new StringBuilder();
        String low = s.toLowerCase(Locale.ROOT);
        int i = 0;
        while (i < s.length()) {
            String match = null;
            for (String t : terms) {
                if (low.startsWith(t, i)) {
                    match = t;
                    break;
                }
            }
            if (match != null) {
                out.append("<b>").append(s, i, i + match.length()).append("</b>");
                i += match.length();
            } else {
                out.append(s.charAt(i++));
            }
        }
        return (from > 0 ? "..." : "") + out + (to < text.length() ? "..." : "");
    }
}
