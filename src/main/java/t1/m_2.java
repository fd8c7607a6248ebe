package t1;

// WorkManager WorkProgress row.
public final class m_2 {
    public final String workSpecId;
    public final l1.i progress;

    public m_2(String workSpecId, l1.i progress) {
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
