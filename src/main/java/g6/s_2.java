package g6;

// A pair of streams: b() the writing side, c() the reading side.
public interface s_2 {
    r_2 b();

    t c();
}
