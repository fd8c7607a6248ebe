/*
 * Holds a one-off work request's spec and tags.
 */
package androidx.work;

import java.util.HashSet;
import java.util.Set;

// A one-off work request: its spec and tags.
public final class OneTimeWorkRequest {
    public final androidx.work.impl.model.WorkSpec spec;
    public final Set<String> tags;

    public OneTimeWorkRequest(androidx.work.impl.model.WorkSpec spec, Set<String> tags) {
        this.spec = spec;
        // These are separate copies, so later changes to the builder's set, to tags or to
        // spec.tags leave the others unchanged.
        this.tags = new HashSet<>(tags);
        spec.tags = new HashSet<>(tags);
    }
}
