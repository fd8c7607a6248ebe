package r3;

import java.util.concurrent.ThreadFactory;

// Names the threads it makes "flutter-worker-N"; a counts them.
public final class a_2 implements ThreadFactory {
    public int a;

    public a_2() {
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("flutter-worker-" + a++);
        return thread;
    }
}
