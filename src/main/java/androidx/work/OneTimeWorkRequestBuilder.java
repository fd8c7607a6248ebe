/*
 * Builds a OneTimeWorkRequest from the builder's workSpec and tags.
 */
package androidx.work;

// Builder of a one-off work request.
public final class OneTimeWorkRequestBuilder extends WorkRequestBuilder {
    public OneTimeWorkRequestBuilder(Class workerClass) {
        super(workerClass);
    }

    @Override
    public Object build() {
        // The spec is shared, not copied.
        return new OneTimeWorkRequest(workSpec, tags);
    }
}
