package workplugin.pigeon;

// Pigeon BackoffPolicy of the workmanager plugin's API.
public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
