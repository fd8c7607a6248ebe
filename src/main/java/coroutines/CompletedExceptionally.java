/*
 * Pairs a failure with a handled flag, both fixed at construction; toString shows the cause but
 * not the flag.
 */
package coroutines;

/** A coroutine outcome that is a failure. */
public class CompletedExceptionally {
    public final Throwable cause;
    public final boolean handled;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "CompletedExceptionally[" + cause + "]";
    }
}
