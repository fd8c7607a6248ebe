package app.support;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/** Single-process coordinator for one store file: a lock and a version counter. */
public final class CanonicalPath {
    public final String filePath;
    public final Mutex lock = MutexKt.Mutex(false);
    public final AtomicInteger version = new AtomicInteger(0);

    public CanonicalPath(String filePath) {
        this.filePath = filePath;
    }

    public int getVersion() {
        return version.get();
    }

    public int incrementAndGetVersion() {
        return version.incrementAndGet();
    }
}
