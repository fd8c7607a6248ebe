package androidx.work;

// What a worker is made with: the work's id and its input data.
public final class WorkerParameters {
    public final java.util.UUID id;
    public final androidx.work.Data inputData;

    public WorkerParameters(java.util.UUID id, androidx.work.Data inputData) {
        this.id = id;
        this.inputData = inputData;
    }
}
