package q3;

// Pigeon OutOfQuotaPolicy.
public enum p_2 {
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    DROP_WORK_REQUEST
}
