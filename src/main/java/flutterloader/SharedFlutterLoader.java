package flutterloader;

import io.flutter.embedding.engine.loader.FlutterLoader;

// The app's FlutterLoader.
public class SharedFlutterLoader extends FlutterLoader {
    public SharedFlutterLoader() {
    }
}
