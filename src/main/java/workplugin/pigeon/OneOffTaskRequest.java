/*
 * One-off request rebuilt from a field list by the plugin's handler. That handler leaves payload
 * unset, and expedited stays null unless the list is long enough.
 */
package workplugin.pigeon;

import java.util.Map;

// Pigeon one-off task request; taskName is the Dart task name.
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
