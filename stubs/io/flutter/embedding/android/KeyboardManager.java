// Stand-in for the Flutter embedding's io.flutter.embedding.android.KeyboardManager: only the
// Responder interfaces and the CharacterCombiner (dead-key combining) the app uses.
package io.flutter.embedding.android;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Unlike the embedding's KeyboardManager, this class has no constructor or key dispatch through
 * its responders; only the Responder interface and a CharacterCombiner that combines as the
 * embedding's does remain.
 */
public class KeyboardManager {
    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean canHandleEvent);
        }

        void handleEvent(KeyEvent keyEvent, OnKeyEventHandledCallback onKeyEventHandledCallback);
    }

    /** Combines a dead key (combining accent) with the next character. */
    public static class CharacterCombiner {
        private int combiningCharacter = 0;

        public CharacterCombiner() {}

        public Character applyCombiningCharacterToBaseCharacter(int newCharacterCodePoint) {
            char complexCharacter = (char) newCharacterCodePoint;
            boolean isCombining = (newCharacterCodePoint & KeyCharacterMap.COMBINING_ACCENT) != 0;
            if (isCombining) {
                int plainCodePoint = newCharacterCodePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
                if (combiningCharacter != 0) {
                    combiningCharacter = KeyCharacterMap.getDeadChar(combiningCharacter, plainCodePoint);
                } else {
                    combiningCharacter = plainCodePoint;
                }
            } else if (combiningCharacter != 0) {
                int combinedChar = KeyCharacterMap.getDeadChar(combiningCharacter, newCharacterCodePoint);
                if (combinedChar > 0) {
                    complexCharacter = (char) combinedChar;
                }
                combiningCharacter = 0;
            }
            return complexCharacter;
        }
    }
}
