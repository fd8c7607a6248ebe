package v;

import app.map.bridge.n1_2;

// Tells callback that its font request failed with reason.
public final class a_2 implements Runnable {
    public final n1_2 callback;
    public final int reason;

    public a_2(n1_2 callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
