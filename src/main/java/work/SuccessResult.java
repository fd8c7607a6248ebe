package work;

// The result of a worker that succeeded (ListenableWorker.Result.success()).
public final class SuccessResult {
}
