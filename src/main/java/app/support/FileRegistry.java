/*
 * Allows at most one live connection per file by recording each canonical absolute path in a
 * static set under a static lock and refusing any path already present. The TaskRunner handed to
 * each FileStorage removes that path again.
 */
package app.support;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;

public final class FileRegistry {
    public static final LinkedHashSet activeFiles = new LinkedHashSet<>();
    public static final Object lock = new Object();
    public final Function1 mapper;
    public final TaskRunner source;

    public FileRegistry(TaskRunner source) {
        mapper = new TypeCaster(0);
        this.source = source;
    }

    /**
     * Opens the connection to the produced file. One file has one active connection at a time;
     * closing it frees the path again (TaskRunner kind 0).
     */
    public FileStorage createConnection() throws IOException {
        // Canonicalising first means links and relative forms of one file produce the same path,
        // so they count as duplicates.
        File file = ((File) source.invoke()).getCanonicalFile();
        String path = file.getAbsolutePath();
        synchronized (lock) {
            // add returns false for a path already present, so opening the same file twice before
            // the first connection is released throws IllegalStateException.
            if (!activeFiles.add(path)) {
                throw new IllegalStateException("There are multiple DataStores active for the same file: " + path
                        + ". You should either maintain your DataStore as a singleton or confirm that there is no two"
                        + " DataStore's active on the same file (by confirming that the scope is cancelled).");
            }
        }
        return new FileStorage(file, mapper.invoke(file), new TaskRunner(0, file));
    }
}
