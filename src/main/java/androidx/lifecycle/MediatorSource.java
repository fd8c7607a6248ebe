package androidx.lifecycle;

public final class MediatorSource implements Observer {
    public int version;
    public final LiveData liveData;
    public final Observer observer;

    public MediatorSource(LiveData liveData, Observer observer) {
        version = -1;
        this.liveData = liveData;
        this.observer = observer;
    }

    /**
     * Calls observer.onChanged only when liveData.version differs from the last version
     * delivered, so a repeat at the same version is dropped.
     */
    @Override
    public final void onChanged(Object data) {
        int sourceVersion = liveData.version;
        if (this.version != sourceVersion) {
            this.version = sourceVersion;
            this.observer.onChanged(data);
        }
    }
}
