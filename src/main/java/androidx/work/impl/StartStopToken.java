package androidx.work.impl;

// Start/stop token of one run of work: id is the work's generational id.
public final class StartStopToken {
    public final androidx.work.impl.model.WorkGenerationalId id;

    public StartStopToken(androidx.work.impl.model.WorkGenerationalId id) {
        this.id = id;
    }
}
