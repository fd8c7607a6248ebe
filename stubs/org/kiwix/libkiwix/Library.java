// Stand-in for libkiwix's Library (org.kiwix.libkiwix): the books a Server serves, by id.
package org.kiwix.libkiwix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Library {
    private final Map<String, Book> books = new LinkedHashMap<>();

    public Library() {
    }

    /** Adds a book; false when a book with its id is already there. */
    public synchronized boolean addBook(Book book) throws JNIKiwixException {
        if (book.archive == null) throw new JNIKiwixException("book has no archive");
        if (books.containsKey(book.getId())) return false;
        books.put(book.getId(), book);
        return true;
    }

    public synchronized Book getBookById(String id) {
        return books.get(id);
    }

    public synchronized String[] getBooksIds() {
        return books.keySet().toArray(new String[0]);
    }

    synchronized List<Book> books() {
        return new ArrayList<>(books.values());
    }
}
