package a2;

// WorkManager work launcher: the Processor (f) that starts and stops work.
public final class a_2 {
    public final Object f;

    public a_2(Object processor) {
        this.f = processor;
    }
}
