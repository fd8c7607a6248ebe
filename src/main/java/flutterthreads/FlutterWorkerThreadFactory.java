package flutterthreads;

import java.util.concurrent.ThreadFactory;

// Names the threads it makes "flutter-worker-N"; threadId counts them.
public final class FlutterWorkerThreadFactory implements ThreadFactory {
    public int threadId;

    public FlutterWorkerThreadFactory() {
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("flutter-worker-" + threadId++);
        return thread;
    }
}
