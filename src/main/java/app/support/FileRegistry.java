package app.support;

import functions.Action;

import java.util.LinkedHashSet;

public final class FileRegistry {
    /**
     * Shared path set. Read or change it only while holding lock.
     */
    public static final LinkedHashSet activeFiles = new LinkedHashSet<>();
    public static final Object lock = new Object();
    public final Action mapper;
    public final TaskRunner source;

    public FileRegistry(TaskRunner source) {
        // Kind 0 maps a File to its canonical path.
        TypeCaster typeCaster = new TypeCaster(0);
        mapper = typeCaster;
        this.source = source;
    }
}
