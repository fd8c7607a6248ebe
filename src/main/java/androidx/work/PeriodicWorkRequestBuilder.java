/*
 * Builds a PeriodicWorkRequest from the builder's workSpec and tags.
 */
package androidx.work;

// Builder of a periodic work request.
public final class PeriodicWorkRequestBuilder extends WorkRequestBuilder {
    public PeriodicWorkRequestBuilder(Class workerClass) {
        super(workerClass);
    }

    @Override
    public Object build() {
        // The spec is shared, not copied.
        return new PeriodicWorkRequest(workSpec, tags);
    }
}
