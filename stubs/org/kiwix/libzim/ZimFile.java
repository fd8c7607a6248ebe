// Stand-in for libzim's file reader (native, not served): reads a ZIM file's header, MIME list,
// directory entries and clusters. Uncompressed clusters are read here; zstd/xz clusters are handed
// to the host's `zstd`/`xz` programs, and failing those to zim-tools' `zimdump show`.
package org.kiwix.libzim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ZimFile {
    static final int MAGIC = 0x044D495A;

    /** One directory entry. */
    static final class Dirent {
        int index;
        int mime;          // 0xFFFF redirect, 0xFFFE link target, 0xFFFD deleted
        char namespace;
        int cluster;
        int blob;
        int redirect;
        String url;
        String title;

        boolean isRedirect() { return mime == 0xFFFF; }
        boolean isContent() { return mime < 0xFFFD; }
        /** The path a reader uses: "C/x" entries of a new-scheme file are plain "x". */
        String path(boolean newScheme) { return newScheme && namespace == 'C' ? url : namespace + "/" + url; }
    }

    final String path;
    final long fileSize;
    final int major, minor;
    final byte[] uuid = new byte[16];
    final int entryCount, clusterCount;
    final long urlPtrPos, titlePtrPos, clusterPtrPos, mimeListPos, checksumPos;
    final int mainPage;
    final List<String> mimeTypes = new ArrayList<>();
    /** Read with positional reads (no mapping), so files over 2 GB work too. */
    private final FileChannel channel;
    /**
     * Keeps every decoded cluster while the file is open; libzim's cluster cache is bounded in
     * size.
     */
    private final Map<Integer, byte[]> clusterCache = new HashMap<>();
    private final Dirent[] dirents;

    ZimFile(String path) throws IOException {
        this.path = path;
        channel = new RandomAccessFile(path, "r").getChannel();
        fileSize = channel.size();
        if (fileSize < 80) {
            channel.close();
            throw new IOException("not a ZIM file: " + path);
        }
        ByteBuffer h = read(0, 80);
        if (h.getInt(0) != MAGIC) {
            channel.close();
            throw new IOException("not a ZIM file: " + path);
        }
        major = h.getShort(4) & 0xFFFF;
        minor = h.getShort(6) & 0xFFFF;
        for (int i = 0; i < 16; i++) uuid[i] = h.get(8 + i);
        entryCount = h.getInt(24);
        clusterCount = h.getInt(28);
        urlPtrPos = h.getLong(32);
        titlePtrPos = h.getLong(40);
        clusterPtrPos = h.getLong(48);
        mimeListPos = h.getLong(56);
        mainPage = h.getInt(64);
        checksumPos = h.getLong(72);
        if (urlPtrPos + 8L * entryCount > fileSize || clusterPtrPos + 8L * clusterCount > fileSize) {
            throw new IOException("truncated ZIM file: " + path);
        }
        long p = mimeListPos;
        while (true) {
            String m = cString(p);
            if (m.isEmpty()) break;
            mimeTypes.add(m);
            p += m.getBytes(StandardCharsets.UTF_8).length + 1;
        }
        dirents = new Dirent[entryCount];
    }

    /** New namespace scheme (minor version 1 and later): content lives in namespace C. */
    boolean newScheme() { return major >= 6 && minor >= 1; }

    String uuidString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) sb.append('-');
            sb.append(String.format("%02x", uuid[i]));
        }
        return sb.toString();
    }

    /** n bytes at pos (fewer at the end of the file), little-endian. */
    private ByteBuffer read(long pos, int n) throws IOException {
        ByteBuffer b = ByteBuffer.allocate((int) Math.max(0, Math.min(n, fileSize - pos)));
        while (b.hasRemaining()) {
            if (channel.read(b, pos + b.position()) < 0) break;
        }
        b.flip();
        return b.order(ByteOrder.LITTLE_ENDIAN);
    }

    private long u64(long pos) {
        try {
            return read(pos, 8).getLong(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private int u32(long pos) {
        try {
            return read(pos, 4).getInt(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The NUL-terminated UTF-8 string at pos. */
    private String cString(long pos) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while (pos < fileSize) {
                ByteBuffer b = read(pos, 256);
                while (b.hasRemaining()) {
                    byte c = b.get();
                    if (c == 0) return new String(out.toByteArray(), StandardCharsets.UTF_8);
                    out.write(c);
                }
                pos += 256;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    synchronized Dirent dirent(int index) {
        Dirent d = dirents[index];
        if (d != null) return d;
        long pos = u64(urlPtrPos + 8L * index);
        ByteBuffer b;
        try {
            b = read(pos, 16);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        d = new Dirent();
        d.index = index;
        d.mime = b.getShort(0) & 0xFFFF;
        d.namespace = (char) (b.get(3) & 0xFF);
        long q = pos + 8;
        if (d.isRedirect()) {
            d.redirect = b.getInt(8);
            q += 4;
        } else if (d.isContent()) {
            d.cluster = b.getInt(8);
            d.blob = b.getInt(12);
            q += 8;
        }
        d.url = cString(q);
        q += d.url.getBytes(StandardCharsets.UTF_8).length + 1;
        String title = cString(q);
        d.title = title.isEmpty() ? d.url : title;
        dirents[index] = d;
        return d;
    }

    /** Entry index of title-order position i. */
    int titleIndex(int i) {
        return u32(titlePtrPos + 4L * i);
    }

    /** Binary search in URL order (namespace, then url). */
    Dirent find(char ns, String url) {
        int lo = 0, hi = entryCount - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Dirent d = dirent(mid);
            int c = d.namespace != ns ? Character.compare(d.namespace, ns) : d.url.compareTo(url);
            if (c == 0) return d;
            if (c < 0) lo = mid + 1; else hi = mid - 1;
        }
        return null;
    }

    /** Finds a reader path: "x" (namespace C, or A for old files) or "N/x". */
    Dirent findPath(String p) {
        if (p.startsWith("/")) p = p.substring(1);
        Dirent d = find(newScheme() ? 'C' : 'A', p);
        if (d == null && p.length() > 2 && p.charAt(1) == '/') d = find(p.charAt(0), p.substring(2));
        return d;
    }

    /** Follows redirects (at most 50). */
    Dirent resolve(Dirent d) {
        for (int i = 0; d != null && d.isRedirect() && i < 50; i++) d = dirent(d.redirect);
        return d;
    }

    String mime(Dirent d) {
        return d.mime < mimeTypes.size() ? mimeTypes.get(d.mime) : "application/octet-stream";
    }

    /** The content bytes of a content entry. */
    byte[] content(Dirent d) throws IOException {
        d = resolve(d);
        if (d == null || !d.isContent()) throw new IOException("no content");
        byte[] cl;
        try {
            cl = cluster(d.cluster);
        } catch (IOException e) {
            return run(null, "zimdump", "show", "--idx=" + d.index, path);
        }
        boolean ext = cl[0] != 0;   // first byte of the decoded buffer flags 8-byte offsets (see cluster())
        int off = 1;
        ByteBuffer b = ByteBuffer.wrap(cl).order(ByteOrder.LITTLE_ENDIAN);
        long start = ext ? b.getLong(off + 8 * d.blob) : b.getInt(off + 4 * d.blob) & 0xFFFFFFFFL;
        long end = ext ? b.getLong(off + 8 * (d.blob + 1)) : b.getInt(off + 4 * (d.blob + 1)) & 0xFFFFFFFFL;
        byte[] out = new byte[(int) (end - start)];
        System.arraycopy(cl, off + (int) start, out, 0, out.length);
        return out;
    }

    /**
     * The decoded cluster: one flag byte (1 = 8-byte offsets), then the offsets and blobs.
     */
    private synchronized byte[] cluster(int n) throws IOException {
        byte[] c = clusterCache.get(n);
        if (c != null) return c;
        long start = u64(clusterPtrPos + 8L * n);
        long end = n + 1 < clusterCount ? u64(clusterPtrPos + 8L * (n + 1))
                : (checksumPos > start && checksumPos <= fileSize ? checksumPos : fileSize);
        if (end - start > Integer.MAX_VALUE - 16) throw new IOException("cluster too large");
        ByteBuffer all = read(start, (int) (end - start));
        int info = all.get(0) & 0xFF;
        int comp = info & 0x0F;
        boolean ext = (info & 0x10) != 0;
        byte[] raw = new byte[all.limit() - 1];
        all.position(1);
        all.get(raw);
        byte[] data;
        if (comp <= 1) data = raw;
        else if (comp == 5) data = run(raw, "zstd", "-dcq");
        else if (comp == 4) data = run(raw, "xz", "-dcq");
        else throw new IOException("unknown cluster compression " + comp);
        c = new byte[data.length + 1];
        c[0] = (byte) (ext ? 1 : 0);
        System.arraycopy(data, 0, c, 1, data.length);
        clusterCache.put(n, c);
        return c;
    }

    /** Runs a host program, feeding it input, and returns its standard output. */
    static byte[] run(byte[] input, String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Thread feeder = new Thread(() -> {
            try (OutputStream os = p.getOutputStream()) {
                if (input != null) os.write(input);
            } catch (IOException ignored) {
            }
        });
        feeder.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = p.getInputStream()) {
            is.transferTo(out);
        }
        try {
            feeder.join();
            if (p.waitFor() != 0) throw new IOException(cmd[0] + " failed");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    /** Metadata value M/name, or null. */
    String metadata(String name) {
        Dirent d = find('M', name);
        if (d == null) return null;
        try {
            return new String(content(d), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reader path of the main page, or null. */
    String mainPath() {
        Dirent d = null;
        if (mainPage != -1 && mainPage >= 0 && mainPage < entryCount) d = dirent(mainPage);
        if (d == null) d = find('W', "mainPage");
        d = resolve(d);
        return d == null ? null : d.path(newScheme());
    }

    /** The namespace that holds articles. */
    char articleNs() { return newScheme() ? 'C' : 'A'; }

    boolean hasEntry(char ns, String url) { return find(ns, url) != null; }

    File file() { return new File(path); }
}
