package flutterloader;

import io.flutter.embedding.engine.loader.FlutterLoader;

// Flutter's FlutterLoader under the tree's name.
public class SharedFlutterLoader extends FlutterLoader {
    public SharedFlutterLoader() {
    }
}
