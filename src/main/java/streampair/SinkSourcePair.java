package streampair;

// Stream settings: d() gives the connection whose b() is the sink and c() the source.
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
