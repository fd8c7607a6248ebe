package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

/**
 * LiveData: holds a value with a version and delivers it to its observers (AlwaysActiveObserver wrappers kept in
 * b). a is the lock for the pending value f, c the number of active observers, d guards the
 * active-count callbacks, e the value, g_3 its version.
 */
public abstract class LiveData {
    // Marks "no value" / "no pending value".
    public static final Object k = new Object();

    public final Object a = new Object();
    public LinkedEntryMap b = new LinkedEntryMap();
    public int c;
    public boolean d;
    public volatile Object e;
    public volatile Object f = k;
    public int g_3;
    private boolean dispatching;
    private boolean invalidated;

    public LiveData() {
        this.e = k;
        this.g_3 = -1;
    }

    public LiveData(Object value) {
        this.e = value;
        this.g_3 = 0;
    }

    // Throws unless called on the main thread (when there is one).
    public static void a(String method) {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    private void considerNotify(AlwaysActiveObserver observer) {
        if (!observer.b) {
            return;
        }
        if (observer.c >= this.g_3) {
            return;
        }
        observer.c = this.g_3;
        observer.a.a(this.e);
    }

    // Delivers the value to one observer, or to all of them when initiator is null.
    public void b(AlwaysActiveObserver initiator) {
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
                    for (LinkedEntry entry = b.start; entry != null; entry = entry.next) {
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
    public void c() {
    }

    // Called when the number of active observers goes from 1 to 0.
    public void d() {
    }

    public Object getValue() {
        Object value = this.e;
        return value != k ? value : null;
    }

    public void setValue(Object value) {
        a("setValue");
        this.g_3++;
        this.e = value;
        b(null);
    }

    // Stores value as pending and posts PostedTask kind 0 to set it on the main thread.
    public void postValue(Object value) {
        boolean post;
        synchronized (this.a) {
            post = this.f == k;
            this.f = value;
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
        a("observeForever");
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(this, observer);
        if (this.b.putIfAbsent(observer, wrapper) != null) {
            return;
        }
        wrapper.a(true);
    }

    public void removeObserver(Observer observer) {
        a("removeObserver");
        AlwaysActiveObserver removed = (AlwaysActiveObserver) this.b.remove(observer);
        if (removed != null) {
            removed.a(false);
        }
    }

    public boolean hasActiveObservers() {
        return this.c > 0;
    }
}
