package l1;

// Backoff policy of a work request.
public enum a_2 {
    EXPONENTIAL,
    LINEAR
}
