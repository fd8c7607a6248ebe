package app.map.bridge;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

// WorkManager operations.
public final class OperationKt {
    private OperationKt() {
    }

    // Runs block on executor as the operation named label (traced by tracer); the future
    // completes when it has run, or fails with its exception.
    public static ListenableFuture launchOperation(androidx.work.Tracer tracer, String label, Executor executor, Runnable block) {
        SettableFuture<Object> state = SettableFuture.create();
        executor.execute(() -> {
            tracer.begin(label);
            try {
                block.run();
                state.set("SUCCESS");
            } catch (Throwable t) {
                state.setException(t);
            }
        });
        return state;
    }
}
