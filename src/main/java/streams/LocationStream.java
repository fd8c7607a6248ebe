package streams;

import java.util.Map;

/** Receives location fixes as maps, or the reason the stream failed. */
public interface LocationStream {
    void emit(Map location);

    void fail(Exception error);
}
