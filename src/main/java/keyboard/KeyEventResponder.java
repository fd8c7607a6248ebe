package keyboard;

import android.view.KeyEvent;

import io.flutter.embedding.android.KeyboardManager;

// A key event responder: handleKeyEvent(event, callback); also a Flutter
// KeyboardManager.Responder.
public interface KeyEventResponder extends KeyboardManager.Responder {
    void handleKeyEvent(KeyEvent keyEvent, keyboard.KeyEventHandledCallback callback);

    @Override
    default void handleEvent(KeyEvent keyEvent, KeyboardManager.Responder.OnKeyEventHandledCallback callback) {
        handleKeyEvent(keyEvent, callback instanceof keyboard.KeyEventHandledCallback ? (keyboard.KeyEventHandledCallback) callback : callback::onKeyEventHandled);
    }
}
