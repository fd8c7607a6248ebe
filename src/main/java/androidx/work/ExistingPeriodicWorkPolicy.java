package androidx.work;

// Policy for enqueueing periodic work under a name that already has work.
public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP,
    UPDATE
}
