package app.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Read access to a store file for the length of one scope. */
public class FileHandle {
    public final File file;
    public boolean closed;

    public FileHandle(File file) {
        this.file = file;
    }

    public final void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("This scope has already been closed.");
        }
    }

    /** The file's bytes, or null when it does not exist. */
    public byte[] readData() throws IOException {
        checkNotClosed();
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        } catch (FileNotFoundException e) {
            if (file.exists()) {
                throw e;
            }
            return null;
        }
    }

    public void close() {
        closed = true;
    }
}
