/*
 * Makes threads for an executor, all with one fixed name and daemon flag.
 */
package threads;

import java.util.concurrent.ThreadFactory;

/** Threads named after the factory, daemon or not. */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // No counter is appended, so every thread from a factory has the same name.
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }
}
