package t1;

// WorkManager WorkName row.
public final class k_2 {
    public final String name;
    public final String workSpecId;

    public k_2(String name, String workSpecId) {
        this.name = name;
        this.workSpecId = workSpecId;
    }
}
