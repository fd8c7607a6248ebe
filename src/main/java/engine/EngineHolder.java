package engine;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Arrays;
import java.util.Map;

// The workmanager plugin's calls into the background Dart isolate over messenger.
public final class EngineHolder {
    public static final String INITIALIZED = "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerFlutterApi.backgroundChannelInitialized";
    public static final String EXECUTE_TASK = "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerFlutterApi.executeTask";
    public final BinaryMessenger messenger;

    public EngineHolder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    // Tells Dart the background channel is up; reply gets Dart's answer.
    public void backgroundChannelInitialized(BasicMessageChannel.Reply<Object> reply) {
        new BasicMessageChannel<Object>(messenger, INITIALIZED, StandardMessageCodec.INSTANCE).send(null, reply);
    }

    // Asks Dart to run task with input; reply gets Dart's answer.
    public void executeTask(String task, Map input, BasicMessageChannel.Reply<Object> reply) {
        new BasicMessageChannel<Object>(messenger, EXECUTE_TASK, StandardMessageCodec.INSTANCE).send(Arrays.asList(task, input), reply);
    }
}
