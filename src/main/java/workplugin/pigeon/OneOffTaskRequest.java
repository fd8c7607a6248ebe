package workplugin.pigeon;

import java.util.Map;

// Pigeon one-off task request: a unique name, b Dart task name, c input data, d initial delay (s),
// e constraints, f backoff, g tag, h existing-work policy, i out-of-quota policy, j payload,
// k expedited.
public final class OneOffTaskRequest {
    public String uniqueName;
    public String taskName;
    public Map inputData;
    public Long initialDelaySeconds;
    public Constraints constraints;
    public BackoffPolicyConfig backoffPolicyConfig;
    public String tag;
    public ExistingWorkPolicy existingWorkPolicy;
    public OutOfQuotaPolicy outOfQuotaPolicy;
    public TaskPayload payload;
    public Boolean expedited;

    public OneOffTaskRequest() {
    }
}
