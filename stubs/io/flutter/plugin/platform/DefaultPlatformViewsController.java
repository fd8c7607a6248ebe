// Stand-in piece: the Flutter embedding's PlatformViewsController under the obfuscated name the
// tree constructs it by (task.TaskRunner kind 14).
package io.flutter.plugin.platform;

public class DefaultPlatformViewsController extends PlatformViewsController {
    public DefaultPlatformViewsController() {
    }
}
