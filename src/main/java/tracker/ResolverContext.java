package tracker;

// The value the resolver entries are matched against.
public final class ResolverContext {
    public final Object value;

    public ResolverContext(Object value) {
        this.value = value;
    }
}
