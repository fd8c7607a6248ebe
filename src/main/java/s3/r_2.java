package s3;

import io.flutter.embedding.android.KeyboardManager;

// Flutter's dead-key CharacterCombiner; a(codePoint) combines and returns the character.
public class r_2 extends KeyboardManager.CharacterCombiner {
    public r_2() {
    }

    public Character a(int codePoint) {
        return applyCombiningCharacterToBaseCharacter(codePoint);
    }
}
