package workplugin;

import androidx.lifecycle.c0_2;

import java.util.List;

import status.StatusCallback;

// Observer of a work-info LiveData that passes each list to its callback.
public final class StatusObserver implements c0_2 {
    public final StatusCallback callback;

    public StatusObserver(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object value) {
        callback.onStatus((List) value);
    }
}
