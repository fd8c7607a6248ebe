package work;

// The result of a worker that failed (ListenableWorker.Result.failure()).
public final class FailureResult {
    public FailureResult() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FailureResult;
    }

    @Override
    public int hashCode() {
        return FailureResult.class.hashCode();
    }

    @Override
    public String toString() {
        return "Failure";
    }
}
