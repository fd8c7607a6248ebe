/*
 * Loads ZIM archives into the shared ArchiveLibrary or searches the ones already loaded, and runs
 * later as a Function0. Each run returns a list of maps ready to send back as a Flutter
 * method-call reply. Adding opens each path and builds a Book from it. The book goes into the
 * library's book collection, and the Archive into the archives map keyed by book id. The search
 * side reads that same map, so only archives added here are ever searched. A search joins a
 * full-text pass over indexed archives with a title-suggestion pass over the rest. All hits go
 * into one list, with the full-text hits first.
 */
package app.quateno.platform;

import io.flutter.plugin.common.MethodCall;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import app.archive.ArchiveLibrary;

import org.kiwix.libkiwix.Book;
import org.kiwix.libkiwix.JNIKiwix;
import org.kiwix.libzim.Archive;
import org.kiwix.libzim.Query;
import org.kiwix.libzim.SearchIterator;
import org.kiwix.libzim.Searcher;
import org.kiwix.libzim.SuggestionItem;
import org.kiwix.libzim.SuggestionIterator;
import org.kiwix.libzim.SuggestionSearcher;

/** Mode 0 opens and registers ZIM archives; any other mode searches the registered ones. */
public final class ArchiveSearchTask implements Function0<Object> {

    public final ArchiveLibrary library;
    public final MethodCall arguments;
    public final int mode;

    public ArchiveSearchTask(ArchiveLibrary library, MethodCall arguments, int mode) {
        this.mode = mode;
        this.library = library;
        this.arguments = arguments;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:  return addArchives(this.arguments);
            default: return searchArchives(this.arguments);
        }
    }

    /**
     * Returns one entry per input path, in input order. A loaded path yields
     * ArchiveLibrary.describe's map, and a failed one yields a map with just path and error. A
     * failure on one path never stops the paths after it.
     */
    private List addArchives(MethodCall arguments) {
        List paths = arguments.argument("paths");
        if (paths == null) {
            // A missing "paths" argument gives an empty result list, not an error.
            paths = EmptyList.INSTANCE;
        }
        LinkedHashMap<String, Archive> registry = library.archives;
        // The JNIKiwix instance is created on the first add, before any Archive is opened, and is
        // kept on the library for later calls.
        if (library.jni == null) {
            library.jni = new JNIKiwix(library.context);
        }
        ArrayList results = new ArrayList();
        for (String path : (List<String>) paths) {
            try {
                Archive zimArchive = new Archive(path);
                Book book = new Book();
                book.update(zimArchive);
                String id = book.getId();
                // A second path whose book id is already registered is still described in the
                // results. It is not added again, so the first Archive stored for that id is the
                // one that gets searched.
                if (!registry.containsKey(id)) {
                    library.library.getValue().addBook(book);
                    registry.put(id, zimArchive);
                }
                results.add(ArchiveLibrary.describe(book, zimArchive, path));
            } catch (Throwable e) {
                // When the exception has no message, its simple class name stands in as the error
                // text.
                String message = e.getMessage();
                if (message == null) {
                    message = e.getClass().getSimpleName();
                }
                results.add(MapsKt.mapOf(new Pair("path", path), new Pair("error", message)));
            }
        }
        return results;
    }

    private List searchArchives(MethodCall arguments) {
        String query = arguments.argument("query");
        if (query == null) {
            query = "";
        }
        Object count = arguments.argument("count");
        // The default is 40 when "count" is absent. The value must be an Integer, because any
        // other boxed type fails the cast.
        int perResult = count != null ? (Integer) count : 40;
        LinkedHashMap<String, Archive> books = library.archives;

        // An empty, whitespace-only or missing query returns an empty list before any archive is
        // touched.
        if (StringsKt.isBlank(query)) return EmptyList.INSTANCE;

        ArrayList hits = new ArrayList();
        // Full-text pass: run a real query against every book that has a full-text index.
        List<Archive> ftArchives = new ArrayList();
        for (Archive element : books.values()) {
            if (element.hasFulltextIndex()) { ftArchives.add(element); }
        }
        if (!ftArchives.isEmpty()) {
            // One Searcher spans every indexed archive, so perResult caps the combined full-text
            // hits, not the hits per archive. Each hit names its source through getZimId.
            Searcher searcher = new Searcher(ftArchives.toArray(new Archive[0]));
            SearchIterator it = searcher.search(new Query(query)).getResults(0, perResult);
            while (it.hasNext()) {
                hits.add(MapsKt.mapOf(
                    new Pair("book", it.getZimId()), new Pair("path", it.getPath()),
                    new Pair("title", it.getTitle()), new Pair("snippet", it.getSnippet()),
                    new Pair("score", Integer.valueOf(it.getScore()))
                ));
                // The fields are read from the iterator's current position and only then advanced.
                // The suggestion iterator below works differently: its next() returns the item.
                it.next();
            }
        }
        // Title pass: books without a full-text index fall back to title
        // suggestions, each limited to its share of the requested count.
        List<Map.Entry<String, Archive>> nlArchives = new ArrayList();
        for (Map.Entry<String, Archive> entry : books.entrySet()) {
            if (!entry.getValue().hasFulltextIndex()) { nlArchives.add(entry); }
        }
        if (!nlArchives.isEmpty()) {
            // Example: perResult 40 with 3 non-indexed archives gives 40 / 4 = 10 suggestions
            // each. perResult 5 with 3 archives gives 5 / 4 = 1, which is raised to the floor of
            // 3. Title hits add to the full-text hits, so the whole list can be longer than
            // perResult.
            int nlBudget = Math.max(3, perResult / (nlArchives.size() + 1));
            for (Map.Entry<String, Archive> entry : nlArchives) {
                String zim = entry.getKey();
                Archive archive = entry.getValue();
                try {
                    SuggestionIterator it = new SuggestionSearcher(archive).suggest(query).getResults(0, nlBudget);
                    while (it.hasNext()) {
                        SuggestionItem item = it.next();
                        // Title hits carry a null score and byTitle set to true, so callers can
                        // tell them apart from ranked full-text hits. A suggestion without a
                        // snippet gets an empty string.
                        hits.add(MapsKt.mapOf(
                                new Pair("book", zim),
                                new Pair("path", item.getPath()),
                                new Pair("title", item.getTitle()),
                                new Pair("snippet", item.hasSnippet() ? item.getSnippet() : ""),
                                new Pair("score", null),
                                new Pair("byTitle", Boolean.TRUE)
                        ));
                    }
                } catch (Exception ignored) { /* skip archives whose suggestion search fails */ }
            }
        }
        return hits;
    }
}
