package coroutines;

import org.jetbrains.annotations.NotNull;

/** A failure raised while dispatching a coroutine; the real failure is its cause. */
public final class CancelledException extends RuntimeException {
    private final Throwable reason;

    public CancelledException(@NotNull Throwable cause) {
        super(cause);
        this.reason = cause;
    }

    @Override
    @NotNull
    public synchronized Throwable getCause() {
        return reason;
    }
}
