/*
 * Three periodic-work conflict policies, decoded by ordinal from codec type 133.
 */
package workplugin.pigeon;

// Pigeon ExistingPeriodicWorkPolicy.
public enum ExistingPeriodicWorkPolicy {
    KEEP,
    REPLACE,
    UPDATE
}
