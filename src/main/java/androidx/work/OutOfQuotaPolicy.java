package androidx.work;

// What happens to expedited work once the expedited quota is used up.
public enum OutOfQuotaPolicy {
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    DROP_WORK_REQUEST
}
