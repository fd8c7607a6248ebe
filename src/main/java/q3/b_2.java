package q3;

// Pigeon backoff: a = policy, b = delay in milliseconds.
public final class b_2 {
    public a_2 a;
    public Long b;

    public b_2() {
    }

    public b_2(a_2 policy, Long delayMs) {
        this.a = policy;
        this.b = delayMs;
    }
}
