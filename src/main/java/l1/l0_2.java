package l1;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

// Builder of a work request: c is the spec being built, d its tags.
public abstract class l0_2 {
    public t1.q c;
    public final Set<String> d = new LinkedHashSet<>();

    protected l0_2(Class workerClass) {
        this.c = new t1.q(UUID.randomUUID().toString(), workerClass.getName());
        this.d.add(workerClass.getName());
    }

    // Initial delay, in seconds.
    public l0_2 e(long seconds) {
        this.c.initialDelay = seconds * 1000L;
        return this;
    }

    // Backoff policy and delay in milliseconds.
    public l0_2 d(androidx.work.BackoffPolicy policy, Long delayMs) {
        this.c.backoffPolicy = policy;
        this.c.backoffDelayDuration = delayMs != null ? delayMs : 30000L;
        return this;
    }

    // Builds the request.
    public abstract Object a();
}
