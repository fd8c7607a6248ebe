package androidx.work.impl;

// WorkManager work launcher: the Processor that starts and stops work.
public final class WorkLauncherImpl {
    public final Object processor;

    public WorkLauncherImpl(Object processor) {
        this.processor = processor;
    }
}
