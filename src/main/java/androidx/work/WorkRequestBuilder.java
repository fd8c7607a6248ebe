package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

// Builder of a work request: workSpec is the spec being built, tags its tags.
public abstract class WorkRequestBuilder {
    public androidx.work.impl.model.WorkSpec workSpec;
    public final Set<String> tags = new LinkedHashSet<>();

    protected WorkRequestBuilder(Class workerClass) {
        this.workSpec = new androidx.work.impl.model.WorkSpec(UUID.randomUUID().toString(), workerClass.getName());
        this.tags.add(workerClass.getName());
    }

    // Initial delay, in seconds.
    public WorkRequestBuilder setInitialDelay(long seconds) {
        this.workSpec.initialDelay = seconds * 1000L;
        return this;
    }

    // Backoff policy and delay in milliseconds.
    public WorkRequestBuilder setBackoffCriteria(androidx.work.BackoffPolicy policy, Long delayMs) {
        this.workSpec.backoffPolicy = policy;
        this.workSpec.backoffDelayDuration = delayMs != null ? delayMs : 30000L;
        return this;
    }

    // Builds the request.
    public abstract Object build();
}
