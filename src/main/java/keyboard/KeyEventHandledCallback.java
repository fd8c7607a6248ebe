package keyboard;

import io.flutter.embedding.android.KeyboardManager;

// Told whether the framework handled a key event (onHandled); also usable as Flutter's
// OnKeyEventHandledCallback.
public interface KeyEventHandledCallback extends KeyboardManager.Responder.OnKeyEventHandledCallback {
    void onHandled(boolean handled);

    @Override
    default void onKeyEventHandled(boolean canHandleEvent) {
        onHandled(canHandleEvent);
    }
}
