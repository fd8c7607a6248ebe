package workplugin;

import androidx.lifecycle.Observer;

import java.util.List;

import status.StatusCallback;

// Observer of a work-info LiveData that passes each list to its callback.
public final class StatusObserver implements Observer {
    public final StatusCallback callback;

    public StatusObserver(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Object value) {
        callback.onStatus((List) value);
    }
}
