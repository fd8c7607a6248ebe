package q3;

// Pigeon ExistingWorkPolicy.
public enum h_2 {
    APPEND,
    KEEP,
    REPLACE,
    APPEND_OR_REPLACE
}
