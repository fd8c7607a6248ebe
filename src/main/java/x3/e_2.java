package x3;

import io.flutter.embedding.engine.loader.FlutterLoader;

// Flutter's FlutterLoader under the tree's name.
public class e_2 extends FlutterLoader {
    public e_2() {
    }
}
