package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

// Builder of a work request: c is the spec being built, d its tags.
public abstract class WorkRequestBuilder {
    public androidx.work.impl.model.WorkSpec c;
    public final Set<String> d = new LinkedHashSet<>();

    protected WorkRequestBuilder(Class workerClass) {
        this.c = new androidx.work.impl.model.WorkSpec(UUID.randomUUID().toString(), workerClass.getName());
        this.d.add(workerClass.getName());
    }

    // Initial delay, in seconds.
    public WorkRequestBuilder e(long seconds) {
        this.c.initialDelay = seconds * 1000L;
        return this;
    }

    // Backoff policy and delay in milliseconds.
    public WorkRequestBuilder d(androidx.work.BackoffPolicy policy, Long delayMs) {
        this.c.backoffPolicy = policy;
        this.c.backoffDelayDuration = delayMs != null ? delayMs : 30000L;
        return this;
    }

    // Builds the request.
    public abstract Object a();
}
