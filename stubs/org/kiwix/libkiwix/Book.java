// Stand-in for libkiwix's Book (org.kiwix.libkiwix): a library entry filled from an archive's header
// and M/ metadata by update(Archive).
package org.kiwix.libkiwix;

import org.kiwix.libzim.Archive;

import java.io.File;

public class Book {
    Archive archive;
    private String id = "", path = "", title = "", description = "", language = "", creator = "",
            publisher = "", date = "", name = "", flavour = "", tags = "";
    private long articleCount, mediaCount, size;

    public Book() {
    }

    public void update(Archive archive) {
        this.archive = archive;
        id = archive.getUuid();
        path = archive.getFilename();
        title = meta(archive, "Title");
        if (title.isEmpty()) {
            String base = new File(path).getName();
            title = base.endsWith(".zim") ? base.substring(0, base.length() - 4) : base;
        }
        description = meta(archive, "Description");
        language = meta(archive, "Language");
        creator = meta(archive, "Creator");
        publisher = meta(archive, "Publisher");
        date = meta(archive, "Date");
        name = meta(archive, "Name");
        flavour = meta(archive, "Flavour");
        tags = meta(archive, "Tags");
        articleCount = archive.getArticleCount();
        mediaCount = archive.getMediaCount();
        size = archive.getFilesize();
    }

    private static String meta(Archive archive, String key) {
        try {
            return archive.getMetadata(key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The name the server uses in its URLs: the file name without ".zim". */
    String humanReadableId() {
        String base = new File(path).getName();
        return base.endsWith(".zim") ? base.substring(0, base.length() - 4) : base;
    }

    public String getId() { return id; }

    public String getPath() { return path; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getLanguage() { return language; }

    public String getCreator() { return creator; }

    public String getPublisher() { return publisher; }

    public String getDate() { return date; }

    public String getName() { return name; }

    public String getFlavour() { return flavour; }

    public String getTags() { return tags; }

    public long getArticleCount() { return articleCount; }

    public long getMediaCount() { return mediaCount; }

    /** File size in bytes. */
    public long getSize() { return size; }
}
