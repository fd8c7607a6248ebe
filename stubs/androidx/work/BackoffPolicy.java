// Stand-in for androidx.work.BackoffPolicy (WorkManager, not on Maven Central).
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
