package q3;

// Pigeon BackoffPolicy of the workmanager plugin's API.
public enum a_2 {
    EXPONENTIAL,
    LINEAR
}
