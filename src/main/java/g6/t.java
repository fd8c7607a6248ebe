package g6;

// The reading side of a stream pair.
public interface t {
}
