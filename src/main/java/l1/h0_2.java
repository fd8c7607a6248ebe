package l1;

import java.util.HashSet;
import java.util.Set;

// A periodic work request: its spec and tags.
public final class h0_2 {
    public final t1.q spec;
    public final Set<String> tags;

    public h0_2(t1.q spec, Set<String> tags) {
        this.spec = spec;
        this.tags = new HashSet<>(tags);
        spec.tags = new HashSet<>(tags);
    }
}
