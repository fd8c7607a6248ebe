package t1;

// WorkManager SystemIdInfo row.
public final class g_2 {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public g_2(String workSpecId, int generation, int systemId) {
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }
}
