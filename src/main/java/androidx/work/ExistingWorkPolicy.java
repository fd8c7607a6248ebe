package androidx.work;

// Policy for enqueueing one-off work under a name that already has work.
public enum ExistingWorkPolicy {
    REPLACE,
    KEEP,
    APPEND,
    APPEND_OR_REPLACE
}
