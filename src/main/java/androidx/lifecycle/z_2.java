package androidx.lifecycle;

public final class z_2 implements c0_2 {
    public int c;
    public final y_2 a;
    public final c0_2 b;

    public z_2(y_2 a, c0_2 b) {
        c = -1;
        this.a = a;
        this.b = b;
    }

    /**
     * Calls b.a only when a.g_3 differs from the last version delivered, so a repeat at
     * the same version is dropped.
     */
    @Override
    public final void a(Object data) {
        int v = this.c;
        int sv = a.g_3;
        if (v != sv) {
            this.c = sv;
            this.b.a(data);
        }
    }
}
