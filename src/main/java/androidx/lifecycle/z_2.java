package androidx.lifecycle;

import callback.ValueListener;

import livedata.VersionedSource;

public final class z_2 implements c0_2 {
    public int c;
    public final VersionedSource a;
    public final ValueListener b;

    public z_2(VersionedSource a, ValueListener b) {
        c = -1;
        this.a = a;
        this.b = b;
    }

    /**
     * Calls onValue only when a.version differs from the last version delivered, so a repeat at
     * the same version is dropped.
     */
    @Override
    public final void a(Object data) {
        int v = this.c;
        int sv = a.version;
        if (v != sv) {
            this.c = sv;
            this.b.onValue(data);
        }
    }
}
