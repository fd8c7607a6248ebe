package v5;

// Stream settings: d() gives the connection whose b() is the sink and c() the source.
public final class f_2 {
    public final Object sink;
    public final Object source;

    public f_2(Object sink, Object source) {
        this.sink = sink;
        this.source = source;
    }

    public f_2 d() {
        return this;
    }

    public Object b() {
        return sink;
    }

    public Object c() {
        return source;
    }
}
