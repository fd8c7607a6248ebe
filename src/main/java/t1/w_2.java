package t1;

// WorkManager WorkTag row.
public final class w_2 {
    public final String tag;
    public final String workSpecId;

    public w_2(String tag, String workSpecId) {
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
