// Stand-in for androidx.work.Clock (work-runtime, not served on Maven Central): the time source.
package androidx.work;

public interface Clock {
    long currentTimeMillis();
}
