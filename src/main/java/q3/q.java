package q3;

import java.util.Map;

// Pigeon periodic task request: a unique name, b Dart task name, c frequency (s), d flex (s),
// e input data, f initial delay (s), g constraints, h backoff, i tag, j policy, k payload.
public final class q {
    public String a;
    public String b;
    public long c;
    public Long d;
    public Map e;
    public Long f;
    public c_2 g;
    public b_2 h;
    public String i;
    public g_2 j;
    public j_2 k;

    public q() {
    }
}
