package l1;

// Policy for enqueueing one-off work under a name that already has work.
public enum n_2 {
    REPLACE,
    KEEP,
    APPEND,
    APPEND_OR_REPLACE
}
