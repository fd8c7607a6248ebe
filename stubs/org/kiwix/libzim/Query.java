// Stand-in for libzim's Query (org.kiwix.libzim): the text of a full-text query.
package org.kiwix.libzim;

public class Query {
    final String text;

    public Query(String query) {
        this.text = query == null ? "" : query;
    }
}
