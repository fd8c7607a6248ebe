package q3;

import java.util.Map;

// Pigeon one-off task request: a unique name, b Dart task name, c input data, d initial delay (s),
// e constraints, f backoff, g tag, h existing-work policy, i out-of-quota policy, j payload,
// k expedited.
public final class o_2 {
    public String a;
    public String b;
    public Map c;
    public Long d;
    public c_2 e;
    public b_2 f;
    public String g;
    public h_2 h;
    public p_2 i;
    public j_2 j;
    public Boolean k;

    public o_2() {
    }
}
