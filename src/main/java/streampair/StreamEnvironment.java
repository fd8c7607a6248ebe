package streampair;

// An environment whose streamSettings holds the stream settings (a streampair.SinkSourcePair).
public final class StreamEnvironment {
    public Object streamSettings;

    public StreamEnvironment(Object settings) {
        this.streamSettings = settings;
    }
}
