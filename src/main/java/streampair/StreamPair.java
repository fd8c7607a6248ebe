package streampair;

// A pair of streams: b() the writing side, c() the reading side.
public interface StreamPair {
    StreamPairSink sink();

    StreamPairSource source();
}
