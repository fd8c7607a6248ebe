package l1;

// Policy for enqueueing periodic work under a name that already has work.
public enum m_2 {
    REPLACE,
    KEEP,
    UPDATE
}
