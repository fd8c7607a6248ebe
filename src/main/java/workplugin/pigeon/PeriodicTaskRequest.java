package workplugin.pigeon;

import java.util.Map;

// Pigeon periodic task request: a unique name, b Dart task name, c frequency (s), d flex (s),
// e input data, f initial delay (s), g constraints, h backoff, i tag, j policy, k payload.
public final class PeriodicTaskRequest {
    public String uniqueName;
    public String taskName;
    public long frequencySeconds;
    public Long flexIntervalSeconds;
    public Map inputData;
    public Long initialDelaySeconds;
    public Constraints constraints;
    public BackoffPolicyConfig backoffPolicyConfig;
    public String tag;
    public ExistingPeriodicWorkPolicy existingWorkPolicy;
    public TaskPayload payload;

    public PeriodicTaskRequest() {
    }
}
