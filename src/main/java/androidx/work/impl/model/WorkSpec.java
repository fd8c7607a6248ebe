package androidx.work.impl.model;

// A work spec: what runs (worker class, input), when (delays, period), under which constraints,
// whether expedited and with which out-of-quota policy, and its generation.
public final class WorkSpec {
    public static final String TAG = "WorkSpec";

    // Turns a list of specs into work infos (maps of id, state, tags, generation, periodic).
    public static final work.Mapper WORK_INFO_MAPPER = input -> {
        if (input == null) {
            return null;
        }
        java.util.List<java.util.Map<String, Object>> infos = new java.util.ArrayList<>();
        for (Object item : (java.util.List) input) {
            WorkSpec spec = (WorkSpec) item;
            java.util.Map<String, Object> info = new java.util.HashMap<>();
            info.put("id", spec.id);
            info.put("state", spec.state);
            info.put("generation", spec.generation);
            info.put("periodic", spec.isPeriodic());
            info.put("tags", new java.util.HashSet<>(spec.tags));
            infos.add(info);
        }
        return infos;
    };

    public final String id;
    public final String workerClassName;
    public androidx.work.Data input = androidx.work.Data.EMPTY;
    public androidx.work.Constraints constraints = new androidx.work.Constraints();
    public boolean expedited;
    public androidx.work.OutOfQuotaPolicy outOfQuotaPolicy = androidx.work.OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
    public int generation;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public androidx.work.BackoffPolicy backoffPolicy = androidx.work.BackoffPolicy.EXPONENTIAL;
    public long backoffDelayDuration = 30000L;
    // ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED or CANCELLED.
    public String state = "ENQUEUED";
    public java.util.Set<String> tags = new java.util.HashSet<>();
    // Reason given the last time the work was stopped, or STOP_REASON_NOT_STOPPED when never stopped.
    public int stopReason = androidx.work.WorkInfo.STOP_REASON_NOT_STOPPED;
    // Runs tried since the last success, when it was last enqueued (ms) and periods run.
    public int runAttempt;
    public long lastEnqueue;
    public int periodCount;

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    // Sets a periodic interval and flex (ms), clamped to at least 15 and 5 minutes.
    public void setPeriodic(long interval, long flex) {
        if (interval < 900000L) {
            androidx.work.Logger.get().warning(TAG, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        this.intervalDuration = Math.max(interval, 900000L);
        long clampedFlex = Math.max(flex, 300000L);
        this.flexDuration = Math.min(clampedFlex, this.intervalDuration);
    }

    public boolean isPeriodic() {
        return intervalDuration != 0L;
    }
}
