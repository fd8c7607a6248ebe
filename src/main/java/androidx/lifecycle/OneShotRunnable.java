package androidx.lifecycle;

// A Runnable posted to a Handler that runs its action at most once.
public final class OneShotRunnable implements Runnable {
    private final Runnable action;
    private boolean ran;

    public OneShotRunnable(Runnable action) {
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
