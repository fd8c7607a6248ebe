/*
 * Periodic request rebuilt from a ten-field list. frequencySeconds is primitive, so a null
 * frequency fails on unboxing, while the boxed fields may stay null.
 */
package workplugin.pigeon;

import java.util.Map;

// Pigeon periodic task request; taskName is the Dart task's name.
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
