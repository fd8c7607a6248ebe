package reedsolomon;

// Reed-Solomon decoding failed: too many errors to correct.
public final class ReedSolomonException extends Exception {
    public ReedSolomonException(String message) {
        super(message);
    }
}
