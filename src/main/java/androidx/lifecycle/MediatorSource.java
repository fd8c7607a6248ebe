package androidx.lifecycle;

public final class MediatorSource implements Observer {
    public int c;
    public final LiveData a;
    public final Observer b;

    public MediatorSource(LiveData a, Observer b) {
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
