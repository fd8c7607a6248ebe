package streampair;

// The reading side of a stream pair.
public interface StreamPairSource {
}
