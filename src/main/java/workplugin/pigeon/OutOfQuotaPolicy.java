/*
 * Two out-of-quota policies, decoded by ordinal from codec type 134.
 */
package workplugin.pigeon;

// Pigeon OutOfQuotaPolicy.
public enum OutOfQuotaPolicy {
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    DROP_WORK_REQUEST
}
