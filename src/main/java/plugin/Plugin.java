package plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

// A Flutter plugin (the tree's name for FlutterPlugin).
public interface Plugin extends FlutterPlugin {
}
