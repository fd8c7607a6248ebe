package streampair;

// The writing side of a stream pair.
public interface StreamPairSink {
}
