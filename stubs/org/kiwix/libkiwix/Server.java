// Stand-in for libkiwix's Server (org.kiwix.libkiwix, kiwix-serve in the native library): serves the
// library's books over HTTP with the JDK's HttpServer. "/" lists the books; "/content/BOOK/PATH"
// returns an entry (BOOK = file name without ".zim", or the book id); "/content/BOOK/" redirects to
// the main page.
package org.kiwix.libkiwix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
    private final Library library;
    private String address = "0.0.0.0";
    private int port = 80;
    private int nbThreads = 4;
    private boolean blockExternalLinks;
    private boolean withTaskbar = true, withLibraryButton = true;
    private HttpServer http;
    private ExecutorService pool;

    public Server(Library library) {
        this.library = library;
    }

    public void setAddress(String address) { this.address = address; }

    public void setPort(int port) { this.port = port; }

    public void setNbThreads(int threads) { this.nbThreads = Math.max(1, threads); }

    /**
     * Stored but never read, so pages go out unchanged; libkiwix's server uses this setting to
     * keep served pages from following links to outside sites.
     */
    public void setBlockExternalLinks(boolean block) { this.blockExternalLinks = block; }

    /**
     * Both flags are stored but never read, so pages lack the taskbar that libkiwix's server adds
     * to the content it serves.
     */
    public void setTaskbar(boolean withTaskbar, boolean withLibraryButton) {
        this.withTaskbar = withTaskbar;
        this.withLibraryButton = withLibraryButton;
    }

    /** Starts listening; false when the address or port cannot be bound. */
    public synchronized boolean start() {
        if (http != null) return true;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(address, port), 0);
            pool = Executors.newFixedThreadPool(nbThreads);
            s.setExecutor(pool);
            s.createContext("/", this::handle);
            s.start();
            http = s;
            return true;
        } catch (IOException | RuntimeException e) {
            if (pool != null) pool.shutdown();
            pool = null;
            return false;
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdown();
            http = null;
        }
    }

    private Book book(String key) {
        for (Book b : library.books()) {
            if (b.humanReadableId().equals(key) || b.getId().equals(key)) return b;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Only "/" and "/content/..." get answers here; kiwix-serve also answers search,
            // suggestion and catalog requests, which get 404 from this stub.
            if (path.equals("/")) {
                StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>Library</title></head><body><ul>\n");
                for (Book b : library.books()) {
                    sb.append("<li><a href=\"/content/").append(b.humanReadableId()).append("/\">")
                            .append(escape(b.getTitle())).append("</a></li>\n");
                }
                sb.append("</ul></body></html>\n");
                send(ex, 200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/content/")) {
                String rest = path.substring("/content/".length());
                int slash = rest.indexOf('/');
                String key = slash < 0 ? rest : rest.substring(0, slash);
                String entry = slash < 0 ? "" : rest.substring(slash + 1);
                Book b = book(key);
                if (b != null) {
                    if (entry.isEmpty()) {
                        String main = b.archive.getMainEntryPath();
                        if (main != null) {
                            ex.getResponseHeaders().set("Location", "/content/" + key + "/" + main);
                            send(ex, 302, "text/plain", new byte[0]);
                            return;
                        }
                    } else {
                        Object[] found = b.archive.read(entry);
                        if (found != null) {
                            send(ex, 200, (String) found[1], (byte[]) found[0]);
                            return;
                        }
                    }
                }
            }
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
