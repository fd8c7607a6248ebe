package androidx.lifecycle;

public final class AlwaysActiveObserver {
    public int lastVersion;
    public boolean active;
    public final Observer observer;
    public final LiveData liveData;

    public AlwaysActiveObserver(LiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.lastVersion = -1;
        this.observer = observer;
    }

    /**
     * When this entry's state flips, the active count changes by one. The entry is passed the
     * value when it becomes active.
     */
    public final void activeStateChanged(boolean newActive) {
        if (newActive == this.active) {
            return;
        }
        this.active = newActive;
        LiveData liveData = this.liveData;
        int oldActiveCount = liveData.activeCount;
        liveData.activeCount = (newActive ? 1 : -1) + oldActiveCount;
        // changingActiveState guards against nested calls. An inner call only changes activeCount,
        // and the outer loop sees the change and runs onActive() or onInactive() for the final count.
        if (!liveData.changingActiveState) {
            liveData.changingActiveState = true;
            int count = oldActiveCount;
            try {
                // Repeats until the active count stops changing during the callbacks.
                while (true) {
                    int newCount = liveData.activeCount;
                    if (count != newCount) {
                        boolean becameInactive = count > 0 && newCount == 0;
                        boolean becameActive = count == 0 && newCount > 0;
                        if (becameActive) {
                            liveData.onActive();
                        } else if (becameInactive) {
                            liveData.onInactive();
                        }
                        count = newCount;
                    } else {
                        break;
                    }
                }
            } finally {
                // changingActiveState is cleared even if a callback throws.
                liveData.changingActiveState = false;
            }
        }
        if (this.active) {
            liveData.dispatchingValue(this);
        }
    }
}
