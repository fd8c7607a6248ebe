package g6;

// The writing side of a stream pair.
public interface r_2 {
}
