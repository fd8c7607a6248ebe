package androidx.lifecycle;

public final class AlwaysActiveObserver {
    public int c;
    public boolean b;
    public final Observer a;
    public final LiveData d;

    public AlwaysActiveObserver(LiveData d, Observer a) {
        this.d = d;
        this.c = -1;
        this.a = a;
    }

    /**
     * When this entry's state flips, the active count changes by one. The entry is passed the
     * value when it becomes active.
     */
    public final void a(boolean newActive) {
        if (newActive == this.b) {
            return;
        }
        this.b = newActive;
        LiveData liveData = this.d;
        int oldActiveCount = liveData.c;
        liveData.c = (newActive ? 1 : -1) + oldActiveCount;
        // d guards against nested calls. An inner call only changes c, and the outer loop sees the
        // change and runs c() or d() for the final count.
        if (!liveData.d) {
            liveData.d = true;
            int count = oldActiveCount;
            try {
                // Repeats until the active count stops changing during the callbacks.
                while (true) {
                    int count2 = liveData.c;
                    if (count != count2) {
                        boolean becameInactive = count > 0 && count2 == 0;
                        boolean becameActive = count == 0 && count2 > 0;
                        if (becameActive) {
                            liveData.c();
                        } else if (becameInactive) {
                            liveData.d();
                        }
                        count = count2;
                    } else {
                        break;
                    }
                }
            } finally {
                // d is cleared even if a callback throws.
                liveData.d = false;
            }
        }
        if (this.b) {
            liveData.b(this);
        }
    }
}
