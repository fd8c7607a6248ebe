package app.support;

import java.io.File;

/**
 * Adds no state or behaviour to FileHandle; only its type differs.
 */
public final class FileOutputState extends FileHandle {
    public FileOutputState(File file) {
        super(file);
    }
}
