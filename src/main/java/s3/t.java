package s3;

import android.view.KeyEvent;

import io.flutter.embedding.android.KeyboardManager;

// A key event responder under the tree's name: d(event, callback); also a Flutter
// KeyboardManager.Responder.
public interface t extends KeyboardManager.Responder {
    void d(KeyEvent keyEvent, c3.h_2 callback);

    @Override
    default void handleEvent(KeyEvent keyEvent, KeyboardManager.Responder.OnKeyEventHandledCallback callback) {
        d(keyEvent, callback instanceof c3.h_2 ? (c3.h_2) callback : callback::onKeyEventHandled);
    }
}
