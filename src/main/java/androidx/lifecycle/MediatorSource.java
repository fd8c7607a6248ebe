package androidx.lifecycle;

public final class MediatorSource implements Observer {
    public int version;
    public final LiveData liveData;
    public final Observer observer;

    public MediatorSource(LiveData a, Observer b) {
        version = -1;
        this.liveData = a;
        this.observer = b;
    }

    /**
     * Calls observer.onChanged only when liveData.version differs from the last version
     * delivered, so a repeat at the same version is dropped.
     */
    @Override
    public final void onChanged(Object data) {
        int v = this.version;
        int sv = liveData.version;
        if (v != sv) {
            this.version = sv;
            this.observer.onChanged(data);
        }
    }
}
