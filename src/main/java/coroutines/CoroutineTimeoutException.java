package coroutines;

import java.util.concurrent.CancellationException;

/** A timeout of a coroutine, naming the coroutine (job) that timed out. */
public final class CoroutineTimeoutException extends CancellationException {
    public final Object job;

    public CoroutineTimeoutException(String message, Object job) {
        super(message);
        this.job = job;
    }
}
