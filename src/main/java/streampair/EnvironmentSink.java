package streampair;

// The writing side over a sink of an environment.
public final class EnvironmentSink implements streampair.StreamPairSink {
    public final streampair.StreamEnvironment environment;
    public final Object sink;

    public EnvironmentSink(streampair.StreamEnvironment environment, Object sink) {
        this.environment = environment;
        this.sink = sink;
    }
}
