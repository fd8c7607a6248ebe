package streampair;

// An environment whose d holds the stream settings (streampair.SinkSourcePair).
public final class StreamEnvironment {
    public Object streamSettings;

    public StreamEnvironment(Object settings) {
        this.streamSettings = settings;
    }
}
