package connection;

/** Outcome of one connect step: a follow-up plan to try first, or a failure, or neither. */
public final class ConnectResult {
    public final Plan plan;
    public final Plan nextPlan;
    public final Throwable failure;

    public ConnectResult(Plan plan, Plan nextPlan, Throwable failure) {
        this.plan = plan;
        this.nextPlan = nextPlan;
        this.failure = failure;
    }
}
