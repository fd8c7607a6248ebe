/*
 * Four one-off conflict policies, decoded by ordinal, so their order matters.
 */
package workplugin.pigeon;

// Pigeon ExistingWorkPolicy.
public enum ExistingWorkPolicy {
    APPEND,
    KEEP,
    REPLACE,
    APPEND_OR_REPLACE
}
