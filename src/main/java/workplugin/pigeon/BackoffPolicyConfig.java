package workplugin.pigeon;

// Pigeon backoff: a = policy, b = delay in milliseconds.
public final class BackoffPolicyConfig {
    public BackoffPolicy a;
    public Long b;

    public BackoffPolicyConfig() {
    }

    public BackoffPolicyConfig(BackoffPolicy policy, Long delayMs) {
        this.a = policy;
        this.b = delayMs;
    }
}
