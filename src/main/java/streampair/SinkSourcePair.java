package streampair;

// Stream settings: d() gives the connection whose b() is the sink and c() the source.
public final class SinkSourcePair {
    public final Object sink;
    public final Object source;

    public SinkSourcePair(Object sink, Object source) {
        this.sink = sink;
        this.source = source;
    }

    public SinkSourcePair d() {
        return this;
    }

    public Object b() {
        return sink;
    }

    public Object c() {
        return source;
    }
}
