package resolve;

// Tests a value; value() is what a match yields.
public interface ValueMatcher {
    boolean matches(Object value);

    Object value();
}
