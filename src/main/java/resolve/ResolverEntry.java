package resolve;

import sink.ResultSink;

// A matcher and the sink that receives its result.
public final class ResolverEntry {
    public final ValueMatcher matcher;
    public final ResultSink sink;

    public ResolverEntry(ValueMatcher matcher, ResultSink sink) {
        this.matcher = matcher;
        this.sink = sink;
    }
}
