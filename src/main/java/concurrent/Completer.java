package concurrent;

import com.google.common.util.concurrent.SettableFuture;

// Completes future once: with a value (set), a failure (setException) or cancellation.
// cancellationFuture completes when the future is cancelled.
public final class Completer {
    public final SettableFuture<Object> future = SettableFuture.create();
    public final SettableFuture<Object> cancellationFuture = SettableFuture.create();

    public Completer() {
        future.addListener(() -> {
            if (future.isCancelled()) {
                cancellationFuture.set(null);
            }
        }, Runnable::run);
    }

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }

    public boolean setCancelled() {
        return future.cancel(true);
    }
}
