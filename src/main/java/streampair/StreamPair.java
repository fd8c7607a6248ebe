package streampair;

// A pair of streams: sink() the writing side, source() the reading side.
public interface StreamPair {
    StreamPairSink sink();

    StreamPairSource source();
}
