package streampair;

// The reading side over a source of an environment; limit -1 = unbounded.
public final class EnvironmentSource implements streampair.StreamPairSource {
    public final streampair.StreamEnvironment environment;
    public final Object source;
    public final long limit;
    public final boolean open;

    public EnvironmentSource(streampair.StreamEnvironment environment, Object source, long limit, boolean open) {
        this.environment = environment;
        this.source = source;
        this.limit = limit;
        this.open = open;
    }
}
