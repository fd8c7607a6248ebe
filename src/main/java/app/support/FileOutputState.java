package app.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds no state or behaviour to FileHandle; only its type differs.
 */
public final class FileOutputState extends FileHandle {
    public FileOutputState(File file) {
        super(file);
    }

    /** Writes the bytes to the file and syncs it to disk. */
    public void writeData(byte[] data) throws IOException {
        checkNotClosed();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.getFD().sync();
        }
    }
}
