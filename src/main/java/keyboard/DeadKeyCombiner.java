package keyboard;

import io.flutter.embedding.android.KeyboardManager;

// Flutter's dead-key CharacterCombiner; combine(codePoint) combines and returns the character.
public class DeadKeyCombiner extends KeyboardManager.CharacterCombiner {
    public DeadKeyCombiner() {
    }

    public Character combine(int codePoint) {
        return applyCombiningCharacterToBaseCharacter(codePoint);
    }
}
