package workplugin.pigeon;

import java.util.Map;

// Pigeon periodic task request: a unique name, b Dart task name, c frequency (s), d flex (s),
// e input data, f initial delay (s), g constraints, h backoff, i tag, j policy, k payload.
public final class PeriodicTaskRequest {
    public String a;
    public String b;
    public long c;
    public Long d;
    public Map e;
    public Long f;
    public Constraints g;
    public BackoffPolicyConfig h;
    public String i;
    public ExistingPeriodicWorkPolicy j;
    public TaskPayload k;

    public PeriodicTaskRequest() {
    }
}
