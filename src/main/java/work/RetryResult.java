package work;

// The result of a worker that asks to run again after its backoff (ListenableWorker.Result.retry()).
public final class RetryResult {
}
