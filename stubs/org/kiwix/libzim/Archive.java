// Stand-in for libzim's Archive (org.kiwix.libzim, native in java-libkiwix): opens a real ZIM file
// through ZimFile and answers from its header, metadata and entries.
package org.kiwix.libzim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Archive {
    final ZimFile zim;

    public Archive(String filename) {
        try {
            zim = new ZimFile(filename);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not a readable ZIM file: " + filename, e);
        }
    }

    public String getFilename() { return zim.path; }

    public long getFilesize() { return zim.fileSize; }

    public String getUuid() { return zim.uuidString(); }

    public int getAllEntryCount() { return zim.entryCount; }

    /** HTML articles of the content namespace that are not redirects. */
    public int getArticleCount() {
        int n = 0;
        for (ZimFile.Dirent d : articles()) {
            if (isHtml(d)) n++;
        }
        return n;
    }

    /** Non-HTML content entries (images, scripts...). */
    public int getMediaCount() {
        int n = 0;
        for (ZimFile.Dirent d : articles()) {
            if (!isHtml(d)) n++;
        }
        return n;
    }

    public String getMetadata(String name) {
        String v = zim.metadata(name);
        if (v == null) throw new IllegalArgumentException("no metadata " + name);
        return v;
    }

    /** Metadata value, or "" when absent. */
    String meta(String name) {
        String v = zim.metadata(name);
        return v == null ? "" : v;
    }

    public boolean hasMainEntry() { return zim.mainPath() != null; }

    public String getMainEntryPath() { return zim.mainPath(); }

    public boolean hasFulltextIndex() {
        return zim.hasEntry('X', "fulltext/xapian") || zim.hasEntry('Z', "/fulltextIndex/xapian");
    }

    public boolean hasTitleIndex() {
        return zim.hasEntry('X', "title/xapian");
    }

    public boolean hasEntryByPath(String path) { return zim.findPath(path) != null; }

    /** Content entries (not redirects) of the article namespace, in URL order. */
    List<ZimFile.Dirent> articles() {
        List<ZimFile.Dirent> out = new ArrayList<>();
        char ns = zim.articleNs();
        for (int i = 0; i < zim.entryCount; i++) {
            ZimFile.Dirent d = zim.dirent(i);
            if (d.namespace == ns && d.isContent()) out.add(d);
        }
        return out;
    }

    boolean isHtml(ZimFile.Dirent d) {
        return zim.mime(d).toLowerCase(Locale.ROOT).startsWith("text/html");
    }

    /** Content and MIME type of a reader path (redirects followed), or null if absent. */
    public Object[] read(String path) throws IOException {
        ZimFile.Dirent d = zim.resolve(zim.findPath(path));
        if (d == null || !d.isContent()) return null;
        return new Object[]{zim.content(d), zim.mime(d)};
    }

    /** The text of an HTML article with tags, scripts and styles removed. */
    String text(ZimFile.Dirent d) {
        try {
            String html = new String(zim.content(d), StandardCharsets.UTF_8);
            html = html.replaceAll("(?is)<head[^>]*>.*?</head>", " ");
            html = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ");
            html = html.replaceAll("(?s)<[^>]*>", " ");
            html = html.replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'");
            return html.replaceAll("\\s+", " ").trim();
        } catch (IOException e) {
            return "";
        }
    }

    String pathOf(ZimFile.Dirent d) { return d.path(zim.newScheme()); }
}
