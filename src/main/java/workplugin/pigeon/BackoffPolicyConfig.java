package workplugin.pigeon;

// Pigeon backoff: the policy and its delay in milliseconds.
public final class BackoffPolicyConfig {
    public BackoffPolicy backoffPolicy;
    public Long backoffDelayMillis;

    public BackoffPolicyConfig() {
    }

    public BackoffPolicyConfig(BackoffPolicy policy, Long delayMs) {
        this.backoffPolicy = policy;
        this.backoffDelayMillis = delayMs;
    }
}
