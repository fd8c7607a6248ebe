package streampair;

// Stream settings: connection() gives the connection whose sink() is the sink and source() the source.
public final class SinkSourcePair {
    public final Object sink;
    public final Object source;

    public SinkSourcePair(Object sink, Object source) {
        this.sink = sink;
        this.source = source;
    }

    public SinkSourcePair connection() {
        return this;
    }

    public Object sink() {
        return sink;
    }

    public Object source() {
        return source;
    }
}
