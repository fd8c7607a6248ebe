/*
 * Flips a shared AtomicBoolean to true when run. Running it again changes nothing, and nothing
 * here ever clears the flag.
 */
package app.support;

import java.util.concurrent.atomic.AtomicBoolean;

/** Sets a cancellation flag when run (kind 1). */
public final class CancelFlagRunnable implements Runnable {
    public final AtomicBoolean flag;
    public final int kind;

    public CancelFlagRunnable(AtomicBoolean flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        flag.set(true);
    }
}
