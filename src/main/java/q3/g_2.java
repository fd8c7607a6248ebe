package q3;

// Pigeon ExistingPeriodicWorkPolicy.
public enum g_2 {
    KEEP,
    REPLACE,
    UPDATE
}
