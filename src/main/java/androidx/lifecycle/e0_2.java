package androidx.lifecycle;

// A Runnable posted to a Handler that runs its action at most once.
public final class e0_2 implements Runnable {
    private final Runnable action;
    private boolean ran;

    public e0_2(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (ran) {
                return;
            }
            ran = true;
        }
        if (action != null) {
            action.run();
        }
    }
}
