package l1;

// What happens to expedited work once the expedited quota is used up.
public enum f0_2 {
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    DROP_WORK_REQUEST
}
