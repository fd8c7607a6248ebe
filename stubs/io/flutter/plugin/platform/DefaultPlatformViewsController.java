// Stand-in piece: the Flutter embedding's PlatformViewsController as the app constructs it
// (task.TaskRunner kind 14).
package io.flutter.plugin.platform;

public class DefaultPlatformViewsController extends PlatformViewsController {
    public DefaultPlatformViewsController() {
    }
}
