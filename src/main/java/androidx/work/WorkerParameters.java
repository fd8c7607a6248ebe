package androidx.work;

// What a worker is made with: the work's id and its input data (b).
public final class WorkerParameters {
    public final java.util.UUID id;
    public final l1.i b;

    public WorkerParameters(java.util.UUID id, l1.i inputData) {
        this.id = id;
        this.b = inputData;
    }
}
