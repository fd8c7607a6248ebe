package workplugin.pigeon;

import java.util.Map;

// Pigeon one-off task request: a unique name, b Dart task name, c input data, d initial delay (s),
// e constraints, f backoff, g tag, h existing-work policy, i out-of-quota policy, j payload,
// k expedited.
public final class OneOffTaskRequest {
    public String a;
    public String b;
    public Map c;
    public Long d;
    public Constraints e;
    public BackoffPolicyConfig f;
    public String g;
    public ExistingWorkPolicy h;
    public OutOfQuotaPolicy i;
    public TaskPayload j;
    public Boolean k;

    public OneOffTaskRequest() {
    }
}
