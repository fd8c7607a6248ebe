package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

/**
 * LiveData: holds a value with a version and delivers it to its observers (AlwaysActiveObserver wrappers kept in
 * observers). dataLock guards pendingData; changingActiveState guards the active-count callbacks.
 */
public abstract class LiveData {
    // Marks "no value" / "no pending value".
    public static final Object NOT_SET = new Object();

    public final Object dataLock = new Object();
    public LinkedEntryMap observers = new LinkedEntryMap();
    public int activeCount;
    public boolean changingActiveState;
    public volatile Object data;
    public volatile Object pendingData = NOT_SET;
    public int version;
    private boolean dispatching;
    private boolean invalidated;

    public LiveData() {
        this.data = NOT_SET;
        this.version = -1;
    }

    public LiveData(Object value) {
        this.data = value;
        this.version = 0;
    }

    // Throws unless called on the main thread (when there is one).
    public static void assertMainThread(String method) {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    private void considerNotify(AlwaysActiveObserver observer) {
        if (!observer.active) {
            return;
        }
        if (observer.lastVersion >= this.version) {
            return;
        }
        observer.lastVersion = this.version;
        observer.observer.onChanged(this.data);
    }

    // Delivers the value to one observer, or to all of them when initiator is null.
    public void dispatchingValue(AlwaysActiveObserver initiator) {
        if (dispatching) {
            invalidated = true;
            return;
        }
        dispatching = true;
        try {
            do {
                invalidated = false;
                if (initiator != null) {
                    considerNotify(initiator);
                    initiator = null;
                } else {
                    for (LinkedEntry entry = observers.start; entry != null; entry = entry.next) {
                        considerNotify((AlwaysActiveObserver) entry.value);
                        if (invalidated) {
                            break;
                        }
                    }
                }
            } while (invalidated);
        } finally {
            dispatching = false;
        }
    }

    // Called when the number of active observers goes from 0 to 1.
    public void onActive() {
    }

    // Called when the number of active observers goes from 1 to 0.
    public void onInactive() {
    }

    public Object getValue() {
        Object value = this.data;
        return value != NOT_SET ? value : null;
    }

    public void setValue(Object value) {
        assertMainThread("setValue");
        this.version++;
        this.data = value;
        dispatchingValue(null);
    }

    // Stores value as pending and posts PostedTask kind 0 to set it on the main thread.
    public void postValue(Object value) {
        boolean post;
        synchronized (this.dataLock) {
            post = this.pendingData == NOT_SET;
            this.pendingData = value;
        }
        if (!post) {
            return;
        }
        Looper main = Looper.getMainLooper();
        if (main == null) {
            new PostedTask(0, this).run();
            return;
        }
        new Handler(main).post(new PostedTask(0, this));
    }

    public void observeForever(Observer observer) {
        assertMainThread("observeForever");
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(this, observer);
        if (this.observers.putIfAbsent(observer, wrapper) != null) {
            return;
        }
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        AlwaysActiveObserver removed = (AlwaysActiveObserver) this.observers.remove(observer);
        if (removed != null) {
            removed.activeStateChanged(false);
        }
    }

    public boolean hasActiveObservers() {
        return this.activeCount > 0;
    }
}
